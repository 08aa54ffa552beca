package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.JStatusPanel;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A Panel providing the possibility to show a related {@link JStatusPanel} and
 * a {@link JLabel} showing Text related to the content of this panel. Its
 * expected to provide the two partners, a progress indicator and the related
 * information.
 */
class InformationPane {

    private static final Logger LOGGER = LogHelper.getLogger(InformationPane.class.getPackage().getName());
    private JStatusPanel workingBar = new JStatusPanel();
    private FadeableLabel informationLabel = new FadeableLabel();
    private Timer fadeOutTimer;
    private static final int FADER_TIME = 200;
    private static final int FADE_OUT_STEPS = 25;

    InformationPane() {
        // Zero preferred width with a fixed height of 30, so the row keeps its height even when
        // the text is empty.
        informationLabel.setPreferredSize(new Dimension(0, 30));

    }

    JLabel getInfoLabel() {
        return informationLabel;

    }

    JStatusPanel getWorkingBar() {
        return workingBar;
    }

    /**
     * Displays the information text.
     *
     */
    void setInformationText(String information) {
        assert EventQueue.isDispatchThread();
        // Stops a running fade so the new text appears at full intensity instead of continuing to
        // fade.
        if (fadeOutTimer != null) {
            fadeOutTimer.stop();
        }
        informationLabel.setForeground(Color.BLACK);
        informationLabel.setIntensity(1.0f);
        informationLabel.setText(information);
    }

    /**
     * Displays the start of a new progress/process.
     *
     */
    void startProgress(String name) {

        assert EventQueue.isDispatchThread();
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Process {0} has startet", name);
        }
        workingBar.setState(2);
        setInformationText(name);
    }

    /**
     * Displays the stop of a progress/process and fades out the text.
     *
     */
    void stopProgress(Type type, String text) {

        assert EventQueue.isDispatchThread();
        // The result is the shown text, a space and text, for example "Saving..." becomes
        // "Saving... done".
        StringBuilder messageBuilder = new StringBuilder(
                informationLabel.getText());
        messageBuilder.append(" ").append(text);

        informationLabel.setForeground(type.equals(Type.progress_ok) ? Color.BLACK
                : Color.RED);
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Process  has finished");
        }
        informationLabel.setText(messageBuilder.toString());
        // kickoff
        fadeOutTimer = new Timer(FADER_TIME, new ActionListener() {

            int step = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Using <= lets the last step reach exactly 0.0 intensity.
                if (step <= FADE_OUT_STEPS) {
                    float transparency = 1.0f - ((float) step)
                            / ((float) FADE_OUT_STEPS);
                    informationLabel.setIntensity(transparency);
                    step++;
                } else {
                    fadeOutTimer.stop();

                }
            }
        });
        fadeOutTimer.setRepeats(true);
        fadeOutTimer.start();

        workingBar.setState(1);

    }

    /**
     * Appends a dot to the information text to show ongoing progress.
     */
    void inProgress() {
        assert EventQueue.isDispatchThread();
        // Appends to whatever is shown, including a finished message that is still fading.
        StringBuilder s = new StringBuilder(informationLabel.getText());
        s.append(".");
        informationLabel.setText(s.toString());

    }

    enum Type {

        progress_ok, progress_failed;
    }
}
