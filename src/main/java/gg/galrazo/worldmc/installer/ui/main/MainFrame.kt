package gg.galrazo.worldmc.installer.ui.main

import gg.galrazo.worldmc.installer.data.updater.PathConstant
import gg.galrazo.worldmc.installer.ui.UIConstant

import java.awt.Dimension
import javax.swing.JFrame

/**
 * The installer's window.
 */
class MainFrame : JFrame() {
    /**
     * Created at once, so that the updater can use it before the window is shown.
     */
    val panel = MainPanel()

    /**
     * Puts the panel in the window at the size of the backgrounds, then centres and shows it.
     */
    fun initializeFrame() {
        title = PathConstant.APPLICATION_NAME
        defaultCloseOperation = EXIT_ON_CLOSE
        isResizable = false

        val background = UIConstant.ERROR_BACKGROUND_IMAGE
        panel.preferredSize = Dimension(background.width, background.height)
        contentPane = panel
        pack()

        setLocationRelativeTo(null)
        isVisible = true
    }
}
