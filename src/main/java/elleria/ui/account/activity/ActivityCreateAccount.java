/*
 * Account creation screen that takes all its behaviour from BaseCreateAccountActivity.
 */
package elleria.ui.account.activity;

import unnamed.BaseCreateAccountActivity;

public class ActivityCreateAccount extends BaseCreateAccountActivity
{
}
