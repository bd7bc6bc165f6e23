/*
 * Names six API sources as plain enum constants with no extra data.
 */
package elleria.library.api

enum class ApiSource{
    PrismaV2,
    PrismaV3,
    PrismaOPS,
    PrismaVideos,
    Zenbetix,
    Contact
}
