package gg.galrazo.worldmc.installer.ui

import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/**
 * The images of the user interface, read from the PNG resources under /backgrounds.
 */
object UIConstant {
    val DOWNLOADING_BACKGROUND_IMAGE = readImage("downloading")
    val INSTALLATION_BACKGROUND_IMAGE = readImage("installation")
    val LAUNCHING_BACKGROUND_IMAGE = readImage("launching")
    val ERROR_BACKGROUND_IMAGE = readImage("error")

    private fun readImage(name: String): BufferedImage =
        ImageIO.read(UIConstant::class.java.getResource("/backgrounds/$name.png"))
}
