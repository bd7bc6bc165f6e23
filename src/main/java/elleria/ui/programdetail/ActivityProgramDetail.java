package elleria.ui.programdetail;

import unnamed.BaseProgramDetailActivity;

/**
 * A program detail activity.
 */
public class ActivityProgramDetail extends BaseProgramDetailActivity
{
}
