/*
 * Base HTTP error whose message joins code and text, so 404 and "Not Found" give "404: Not Found";
 * it also keeps the request URL.
 */
package elleria.library.api.exceptions

import androidx.annotation.Keep

@Keep
open class HttpException(code: Int, message: String, val url: String?, cause: Throwable?) : Exception("$code: $message", cause)
