package gg.galrazo.worldmc.installer.ui.main

import gg.galrazo.worldmc.installer.data.updater.UpdaterStep

import java.awt.Graphics
import javax.swing.JPanel

/**
 * Shows the background of the updater's current step.
 */
class MainPanel : JPanel() {
    // Written from the main and download threads, read on the event thread.
    @Volatile
    private var step: UpdaterStep? = null

    /**
     * Shows the background of the given step.
     *
     * @param step The step the updater has reached.
     */
    fun updateStep(step: UpdaterStep) {
        this.step = step
        repaint()
    }

    override fun paintComponent(g: Graphics) {
        super.paintComponent(g)
        step?.let { g.drawImage(it.background, 0, 0, width, height, null) }
    }
}
