/*
 * Entry point: creates the main frame, applies the system look and feel, queues frame setup on the
 * Swing event thread, then checks for updates.
 */
package gg.galrazo.worldmc.installer

import gg.galrazo.worldmc.installer.data.updater.Updater
import gg.galrazo.worldmc.installer.ui.main.MainFrame
import javax.swing.SwingUtilities
import javax.swing.UIManager

fun main() {
    val frame = MainFrame()

    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName())

    SwingUtilities.invokeLater {
        frame.initializeFrame()
    }

    Updater(frame.panel).checkForUpdate()
}
