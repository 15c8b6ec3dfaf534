/*
 * The kinds of media a file may be classified as, including Unknown and NotSupported.
 */
package br.linx.dmscore.util

enum class MediaEnum {
    Unknown, Image, Video, Audio, NotSupported
}
