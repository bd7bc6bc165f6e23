package com.telsanex.contact

import at.tvmedia.R

/** The contact screens' layouts, as the app's resources hold them. */
object ContactLayouts {
    /** One row of the subject list: a single TextView, as ArrayAdapter wants. */
    val listItem = R.layout.contact_list_item
}

/** Ids of the contact screens' menu items. */
object ContactIds {
    /** Sends the form (menu [ContactMenus.formMenu]). */
    val submit = R.id.contact_submit
}

/** The contact screens' menus. */
object ContactMenus {
    val formMenu = R.menu.contact_form
}

/** The form's error texts, one per field check of FormActivity. */
object ContactStrings {
    val subjectRequired = R.string.contact_subject_required
    val authorRequired = R.string.contact_author_required
    val invalidEmail = R.string.contact_invalid_email
    val contentRequired = R.string.contact_content_required
}
