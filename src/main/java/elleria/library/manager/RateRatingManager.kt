/*
 * Interface that holds only the ContentType enum, TV_PROGRAM or TV_SHOW.
 */
package elleria.library.manager

interface RateRatingManager {

    enum class ContentType {
        TV_PROGRAM,
        TV_SHOW
    }
}
