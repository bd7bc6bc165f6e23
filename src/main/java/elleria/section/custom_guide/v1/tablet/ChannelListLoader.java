/*
 * Loads the channel list in the background, preferring guides already stored in GuideDb. Only when
 * that store is empty does it fetch every channel from the API, order and filter them by the saved
 * custom guide setting, and save them so later loads skip the network. A failed request returns
 * the empty list.
 */
package elleria.section.custom_guide.v1.tablet;

import android.content.Context;

import java.util.ArrayList;

import retrofit2.Call;
import elleria.library.api.APIPrismaService;
import elleria.library.api.ApiErrorLogger;
import elleria.library.api.ApiResponse;
import elleria.library.databases.GuideDb;
import elleria.library.manager.SettingsManager;
import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.utils.UiUtils;

import tv.zenbetix.library.base.BaseLoader;

public class ChannelListLoader extends BaseLoader<ArrayList<ChannelLite>> {

    public ChannelListLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<ChannelLite> loadInBackground() {
        final GuideDb guideDb = new GuideDb(getContext());
        final ArrayList<ChannelLite> guides = guideDb.getGuides();

        if (guides.isEmpty()) {
            APIPrismaService api = UiUtils.resolve(getContext(), APIPrismaService.class);
            final Call<ApiResponse<ArrayList<ChannelLite>>> call = api.getAllChannels(ChannelLite.getProjection(getContext()));
            final ApiResponse<ArrayList<ChannelLite>> response = ApiErrorLogger.performRequestPrisma(getContext(), call);

            if (response.isSuccess()) {
                guides.addAll(response.getData());
                // Sorting happens before saving, so the stored list is already in the custom guide
                // order.
                ChannelLite.orderAndFilterByCustomGuid(guides, SettingsManager.getShared().getSetting(getContext(), "tvguideElleria"));
                guideDb.saveGuides(guides);
            }
        }

        return guides;
    }
}
