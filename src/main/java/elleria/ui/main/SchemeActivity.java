/*
 * Accepts only the exact, case-sensitive scheme "tvmedia"; a null scheme gives false.
 */
package elleria.ui.main;

import unnamed.BaseSchemeActivity;

/**
 * Activity to handle scheme path
 */
public class SchemeActivity extends BaseSchemeActivity
{
    @Override
    public final boolean acceptsScheme(String scheme)
    {
        return "tvmedia".equals(scheme);
    }

}
