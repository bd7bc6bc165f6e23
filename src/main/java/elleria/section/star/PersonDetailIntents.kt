/*
 * Adds three IntentFactory extensions that open PersonDetailActivity, differing only in the extra
 * that identifies the person: an int id, a People object or a PersonDetail. Each also passes an
 * image string and sets flags so an existing activity instance is reused instead of stacked. The
 * JvmName lets Java callers reach them as static methods of PersonDetailIntents.
 */
@file:JvmName("PersonDetailIntents")

package elleria.section.star

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import elleria.library.manager.IntentFactory
import elleria.library.model.gson.People
import elleria.section.star.library.model.PersonDetail
import elleria.section.star.ui.personDetail.PersonDetailActivity

fun IntentFactory.createPersonIntent(
    context: Context,
    id: Int,
    image: String?
): Intent {
    return Intent(context, PersonDetailActivity::class.java).apply {
        putExtra("extra_person_id", id)
        // A null or empty image becomes "", so the activity always receives a non-null string
        // under this key.
        putExtra("extra_image", if (TextUtils.isEmpty(image)) "" else image)

        // With both flags, if PersonDetailActivity is already in the task, activities above it are
        // finished and that instance gets the intent through onNewIntent instead of being
        // recreated.
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}

fun IntentFactory.createPeopleIntent(
    context: Context,
    people: People,
    image: String?
): Intent {
    return Intent(context, PersonDetailActivity::class.java).apply {
        putExtra("extra_people", people)
        putExtra("extra_image", if (TextUtils.isEmpty(image)) "" else image)

        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}

fun IntentFactory.createPersonDetailIntent(
    context: Context,
    personDetail: PersonDetail,
    image: String?
): Intent {
    return Intent(context, PersonDetailActivity::class.java).apply {
        putExtra("extra_personDetail", personDetail)
        putExtra("extra_image", if (TextUtils.isEmpty(image)) "" else image)

        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
