package gg.galrazo.worldmc.installer.data.updater

import gg.galrazo.worldmc.installer.ui.UIConstant

import java.awt.image.BufferedImage

/**
 * The possible steps the updater can perform.
 */
enum class UpdaterStep(val background: BufferedImage) {
    /**
     * The launcher is being downloaded.
     */
    DOWNLOADING(UIConstant.DOWNLOADING_BACKGROUND_IMAGE),

    /**
     * Application installation.
     */
    INSTALLATION(UIConstant.INSTALLATION_BACKGROUND_IMAGE),

    /**
     * The launcher is being launched.
     */
    LAUNCHING(UIConstant.LAUNCHING_BACKGROUND_IMAGE),

    /**
     * An error occurred while updating the launcher.
     */
    ERROR(UIConstant.ERROR_BACKGROUND_IMAGE)
}
