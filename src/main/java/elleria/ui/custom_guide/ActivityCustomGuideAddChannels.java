/*
 * Hosts CustomGuideAddChannelsFragment in the content container with the intent extras as
 * arguments, adding it only on first creation so recreation does not duplicate it.
 */
package elleria.ui.custom_guide;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.CustomGuideAddChannelsFragment;
import unnamed.DeviceType;

/**
 * Add channels to custom guide activity.
 */
public class ActivityCustomGuideAddChannels extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2131492865);

        if (savedInstanceState == null)
        {
            Bundle args = getIntent().getExtras();

            CustomGuideAddChannelsFragment fragment = new CustomGuideAddChannelsFragment();

            fragment.setArguments(args);

            getSupportFragmentManager()
                .beginTransaction()
                .b(2131296417, fragment, "content")
                .b();
        }

        // The menu item is left out only for the Tab_9 and Tab_10 device types; every other type
        // gets it.
        if (deviceType != DeviceType.Tab_9
                && deviceType != DeviceType.Tab_10)
        {
            addOptionsMenuItem(2131820653);
        }
    }

}
