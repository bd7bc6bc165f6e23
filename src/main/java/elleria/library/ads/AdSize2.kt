/*
 * Lists the two ad size variants a banner configuration can carry.
 */
package elleria.library.ads

enum class AdSize2 {
    BannerRectangle300,
    Banner
}
