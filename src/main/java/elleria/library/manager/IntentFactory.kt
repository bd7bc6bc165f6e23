/*
 * Builds the intents that open the app's screens and external views. Most screen intents add
 * SINGLE_TOP and CLEAR_TOP, so an instance already in the task is brought to the top and receives
 * the intent instead of a new one being stacked. The program-detail builders chain:
 * createProgramAnimIntent builds on createProgramLiteIntent. That method,
 * createPublicProgramIntent and createProgramIntent all start from createProgramDetailIntent.
 * Intents aimed at other apps are returned only when isResolvable reports a handler, and null
 * otherwise.
 */
package elleria.library.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.telsanex.kotlin.extensions.isResolvable
import elleria.AppConfig
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.SchemeActivity
import elleria.ui.account.activity.ActivityAccount
import elleria.ui.account.activity.ActivityModifyPreference
import elleria.ui.main.MainActivity
import elleria.ui.other.ImageZoomActivity
import elleria.ui.programdetail.ProgramDetailActivity
import elleria.ui.search.ActivitySearch
import elleria.ui.settings.ActivitySettings

object IntentFactory {

    fun createAccountIntent(context: Context): Intent {
        val intent = Intent(context, ActivityAccount::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun createViewIntent(context: Context, uri: Uri): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Null when isResolvable reports no handler, so callers must check before starting it.
        return if (intent.isResolvable(context)) intent else null
    }

    fun createImageZoomIntent(context: Context, imageTemplate: ImageTemplate): Intent {
        val intent = Intent(context, ImageZoomActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // ImageTemplate must be Parcelable or Serializable for this putExtra overload to accept
        // it.
        intent.putExtra("extra_image_template", imageTemplate)
        return intent
    }

    fun createMainIntent(context: Context): Intent {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun createModifyPreferenceIntent(context: Context): Intent {
        val intent = Intent(context, ActivityModifyPreference::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun createMarketIntent(context: Context): Intent? {
        val packageName = AppConfig.getPackageName()
        // The store link is built from AppConfig's package name and has no component; it resolves
        // only if some installed app handles the market scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
        return if (intent.isResolvable(context)) intent else null
    }

    /**
     * Has no target component or action; it carries only the id pair, under the same keys that
     * createProgramIntent uses.
     */
    fun createProgramExtrasIntent(programLite: ProgramLite): Intent {
        val intent = Intent()
        intent.putExtra("extra_program_id", programLite.Id)
        intent.putExtra("extra_broadcast_id", programLite.BroadcastId)
        return intent
    }

    fun createPublicProgramIntent(context: Context, id: Int): Intent {
        val intent = createProgramDetailIntent(context)
        // Stored under its own key, distinct from extra_program_id, so this intent carries no
        // broadcast id.
        intent.putExtra("extra_public_program_id", id)
        return intent
    }

    fun createProgramIntent(context: Context, id: Int, broadcastId: Int): Intent {
        val intent = createProgramDetailIntent(context)
        intent.putExtra("extra_program_id", id)
        intent.putExtra("extra_broadcast_id", broadcastId)
        return intent
    }

    fun createProgramLiteIntent(context: Context, programLite: ProgramLite): Intent {
        val intent = createProgramDetailIntent(context)
        // The whole ProgramLite object travels as one extra, so it must be Parcelable or
        // Serializable.
        intent.putExtra("extra_programlite", programLite)
        return intent
    }

    /**
     * Adds the start point of the opening animation on top of the ProgramLite extra.
     */
    fun createProgramAnimIntent(context: Context, programLite: ProgramLite, startX: Int, startY: Int): Intent {
        val intent = createProgramLiteIntent(context, programLite)
        intent.putExtra("extra_anim_start_x", startX)
        intent.putExtra("extra_anim_start_y", startY)
        return intent
    }

    @JvmOverloads
    fun createProgramDetailIntent(context: Context, clearStack: Boolean = true): Intent {
        val intent = Intent(context, ProgramDetailActivity::class.java)
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        return intent
    }

    fun createSchemeIntent(context: Context): Intent {
        val intent = Intent(context, SchemeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun createSearchIntent(context: Context): Intent {
        val intent = Intent(context, ActivitySearch::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun createSettingsIntent(context: Context): Intent {
        val intent = Intent(context, ActivitySettings::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
