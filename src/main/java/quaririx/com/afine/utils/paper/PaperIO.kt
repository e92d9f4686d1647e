/*
 * Stores app state as key-value entries in Paper's default book, exposing each entry as a
 * companion-object property whose getter reads and whose setter writes the matching key on every
 * access, with no value held in memory. The string, int and boolean properties fall back to a
 * default when the key is absent or the read throws. The list and map properties return whatever
 * the read gives. clear() removes every key in the default book, including any written outside
 * this class.
 */
package quaririx.com.afine.utils.paper

import io.paperdb.Paper
import quaririx.com.afine.models.DataModel

class PaperIO {

    /**
     * These strings are the storage keys themselves, so renaming one leaves data written under the
     * old key unreachable through these properties.
     */
    companion object {
        const val LIST_DATA = "list_data"
        const val LIST_SOUND_ID = "list_sound_id"
        const val LIST_SOUND_PATH = "list_sound_path"
        const val DATE_VOTING = "date_voting"
        const val COUNT_VOTING = "count_voting"
        const val IS_VOTED = "is_voted"
        const val IS_BOUGHT_EXC_1 = "IS_BOUGHT_EXC_1"
        const val IS_BOUGHT_EXC_2 = "IS_BOUGHT_EXC_2"
        const val IS_BOUGHT_EXC_3 = "IS_BOUGHT_EXC_3"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val IS_PRESSED_EIGHT_MARKER = "is_pressed_eight_marker"
        const val IS_PRESSED_FIFTEEN_MARKER = "is_pressed_fifteen_marker"
        const val SELECTED_EXCURSION = "SELECTED_EXCURSION"
        const val HASH_MAP_LINKS = "hash_map_links"

        /**
         * The getter is not wrapped in try, so an exception from Paper's read reaches the caller,
         * unlike the scalar properties below.
         */
        var listData: List<DataModel>
            get() {
                return Paper.book().read(LIST_DATA)
            }
            set(listData) {
                Paper.book().write(LIST_DATA, listData)
            }
        var listSoundId: List<Int>
            get() {
                return Paper.book().read(LIST_SOUND_ID)
            }
            set(listData) {
                Paper.book().write(LIST_SOUND_ID, listData)
            }
        var listSoundPath: List<String>
            get() {
                return Paper.book().read(LIST_SOUND_PATH)
            }
            set(listData) {
                Paper.book().write(LIST_SOUND_PATH, listData)
            }
        /**
         * Returns an empty string both when the key was never written and when the read throws, so
         * callers cannot tell those cases apart.
         */
        var dateVoting: String
            get() {
                return try {
                    Paper.book().read<String>(DATE_VOTING) ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
            set(date) {
                Paper.book().write(DATE_VOTING, date)
            }
        /**
         * Defaults to 0 on a missing key or a read error, so a stored 0 reads the same as no
         * entry.
         */
        var countVoting: Int
            get() {
                return try {
                    Paper.book().read<Int>(COUNT_VOTING) ?: 0
                } catch (e: Exception) {
                    0
                }

            }
            set(count) {
                Paper.book().write(COUNT_VOTING, count)
            }
        /**
         * For an is-prefixed property Kotlin would name the JVM setter setVoted; JvmName makes
         * Java callers use setIsVoted. The other Boolean flags below use the same pattern.
         */
        @set:JvmName("setIsVoted")
        var isVoted: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_VOTED) ?: false
                } catch (e: Exception) {
                    false
                }

            }
            set(isVoted) {
                Paper.book().write(IS_VOTED, isVoted)
            }
        @set:JvmName("setIsBoughtExc1")
        var isBoughtExc1: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_BOUGHT_EXC_1) ?: false
                } catch (e: Exception) {
                    false
                }
            }
            set(isBought) {
                Paper.book().write(IS_BOUGHT_EXC_1, isBought)
            }

        @set:JvmName("setIsBoughtExc2")
        var isBoughtExc2: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_BOUGHT_EXC_2) ?: false
                } catch (e: Exception) {
                    false
                }
            }
            set(isBought) {
                Paper.book().write(IS_BOUGHT_EXC_2, isBought)
            }

        @set:JvmName("setIsBoughtExc3")
        var isBoughtExc3: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_BOUGHT_EXC_3) ?: false
                } catch (e: Exception) {
                    false
                }
            }
            set(isBought) {
                Paper.book().write(IS_BOUGHT_EXC_3, isBought)
            }

        /**
         * Uses the same empty-string fallback as dateVoting, so an empty result means either that
         * no token was written or that the read failed.
         */
        var accessToken: String
            get() {
                return try {
                    Paper.book().read<String>(ACCESS_TOKEN) ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
            set(token) {
                Paper.book().write(ACCESS_TOKEN, token)
            }

        @set:JvmName("setIsPressedEightMarker")
        var isPressedEightMarker: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_PRESSED_EIGHT_MARKER) ?: false
                } catch (e: Exception) {
                    false
                }
            }
            set(isEightMarker) {
                Paper.book().write(IS_PRESSED_EIGHT_MARKER, isEightMarker)
            }
        @set:JvmName("setIsPressedFifteenMarker")
        var isPressedFifteenMarker: Boolean
            get() {
                return try {
                    Paper.book().read<Boolean>(IS_PRESSED_FIFTEEN_MARKER) ?: false
                } catch (e: Exception) {
                    false
                }
            }
            set(isFifteenMarker) {
                Paper.book().write(IS_PRESSED_FIFTEEN_MARKER, isFifteenMarker)
            }

        /**
         * Unlike countVoting, the default is 1 rather than 0. On a fresh install with nothing
         * written, the getter returns 1.
         */
        var selectedExcursion: Int
            get() {
                return try {
                    Paper.book().read<Int>(SELECTED_EXCURSION) ?: 1
                } catch (e: Exception) {
                    1
                }
            }
            set(count) {
                Paper.book().write(SELECTED_EXCURSION, count)
            }
        /**
         * Like the list properties, it is read without try or a default. The setter stores the
         * whole map under one key.
         */
        var hashMapLinks: HashMap<String, String>
            get() {
                return Paper.book().read(HASH_MAP_LINKS)
            }
            set(hashMap) {
                Paper.book().write(HASH_MAP_LINKS, hashMap)
            }

        /**
         * Gets the key list once and then deletes each key. Afterwards the scalar properties
         * return their defaults.
         */
        fun clear() {
            val listKeys = Paper.book().allKeys
            for (key in listKeys) {
                Paper.book().delete(key)
            }
        }
    }
}
