/*
 * An HttpException subtype that passes code, message, body and cause straight through.
 */
package elleria.library.api.exceptions

import androidx.annotation.Keep

@Keep
class LotteryAPIException(code: Int, message: String, body: String?, cause: Throwable?) : HttpException(code, message, body, cause)
