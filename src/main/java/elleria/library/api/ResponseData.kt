package elleria.library.api

import androidx.annotation.Keep

/**
 * Wraps the data payload of a response.
 */
@Keep
class ResponseData<out T>(val data: T)
