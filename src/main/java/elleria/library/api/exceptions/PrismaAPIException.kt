/*
 * Marks HTTP errors from the Prisma API and adds nothing beyond HttpException.
 */
package elleria.library.api.exceptions

import androidx.annotation.Keep

@Keep
class PrismaAPIException(code: Int, message: String, url: String?, cause: Throwable?) : HttpException(code, message, url, cause)
