/*
 * Performs one search request in the background for the keywords fixed at construction. It gathers
 * the field projections for programs, news and people and merges them into one projection through
 * a formatted string resource. It then passes that projection with the keywords to the search call
 * and returns the response to the loader's callbacks.
 */
package elleria.ui.search;

import android.content.Context;

import at.tvmedia.R;

import retrofit2.Call;

import elleria.library.api.ApiErrorLogger;
import elleria.library.api.APIPrismaService;
import elleria.library.api.ApiResponse;
import elleria.library.model.gson.HomeContent;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.utils.UiUtils;
import elleria.section.news.library.model.NewsLite;
import elleria.section.star.library.model.PersonDetail;

import tv.zenbetix.library.base.BaseLoader;

public class SearchLoader extends BaseLoader<ApiResponse<HomeContent>> {

    private final String keywords;

    public SearchLoader(Context context, String keywords) {
        super(context);
        this.keywords = keywords;
    }

    @Override
    public ApiResponse<HomeContent> loadInBackground() {
        String projection = ProgramLite.getProjection(getContext());
        String newsProjection = NewsLite.getProjection(getContext());
        String starProjection = PersonDetail.getProjectionSimple(getContext());
        // The three projections fill the placeholders of proj_search in this order: programs,
        // news, people.
        String fullProjection = this.getContext().getString(R.string.proj_search, projection, newsProjection, starProjection);

        Call<ApiResponse<HomeContent>> load = UiUtils.resolve(getContext(), APIPrismaService.class)
                .getSearchResult(fullProjection, keywords);

        // Execution and error logging are left to ApiErrorLogger, whose ApiResponse is what
        // onLoadFinished receives.
        return ApiErrorLogger.performRequestPrisma(getContext(), load);
    }

}
