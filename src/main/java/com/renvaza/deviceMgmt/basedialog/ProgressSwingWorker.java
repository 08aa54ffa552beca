package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * <p>
 * For all time and session consuming tasks the gui should not freeze. On this
 * task {@link ProgressSwingWorker} is used. In particular the ProgressSwingWorker
 * blocks all interaction of the parent window by showing an modal ProgressBar.
 * During the creation of SNMPContainer and value request by SNMPAgent the gui
 * thread is not blocked. In addition a ProgressBar is displayed and block all
 * gui content until the values are displayed.
 * </p>
 * <p>
 * Implementation of the origin Swing Worker class of Java framework. The worker
 * class can not instantiate more the one times
 * <p>
 */
public abstract class ProgressSwingWorker<T, V> {

    /*
     * Indicates, if the worker should be interruptable
     */
    private boolean interruptable;

    private EndlessProgressBar progressBar;

    private SwingWorker<T, V> worker;

    /**
     * Not interruptable: no cancel button, and closing the dialog does nothing.
     */
    public ProgressSwingWorker(Component parent) {
        this(parent, false);
    }

    public ProgressSwingWorker(Component parent, boolean interruptable) {
        // Must be set before the progress dialog is built, because init and initContentPane read
        // it.
        this.interruptable = interruptable;

        progressBar = createEndlessProgressBar(parent);
        // One SwingWorker per instance; SwingWorker runs only once, so a second execute() starts
        // nothing new.
        worker = new SwingWorker<T, V>() {
            protected T doInBackground() throws Exception {
                return ProgressSwingWorker.this.doInBackground();
            }

            // Runs on the event dispatch thread, also after cancel. Failures, including those of
            // the subclass done(), are printed and do not propagate.
            protected void done() {
                try {
                    progressBar.setVisible(false);
                    progressBar.dispose();
                    ProgressSwingWorker.this.done();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };

    }

    /**
     * Blocks until finished. A doInBackground exception arrives wrapped in ExecutionException;
     * after cancel, CancellationException is thrown.
     */
    public final T get() throws InterruptedException, ExecutionException {
        return worker.get();
    }

    /**
     * Hook called after the dialog is hidden and disposed; does nothing by default.
     */
    protected void done() {

    }

    protected abstract T doInBackground() throws Exception;

    /**
     * The worker starts before the dialog is shown, so the task runs while the dialog is visible.
     */
    public final void execute() {
        worker.execute();
        progressBar.setVisible(true);
    }

    private EndlessProgressBar createEndlessProgressBar(Component parent) {

        // search for parentWindow
        Window parentWindow = null;
        // A parent that is not inside a Window makes the constructor throw.
        Component c = SwingUtilities.getRoot(parent);
        if (c instanceof Window)
            parentWindow = (Window) c;

        EndlessProgressBar progressBar = null;

        // there should be a progressBar which blocks all windows
        if (parentWindow != null)
            progressBar = new EndlessProgressBar(parentWindow);
        else
            throw new RuntimeException();

        return progressBar;
    }

    /**
     * Modal dialog for swing worker. Insert a text string, which show the user
     * the program works.
     * 
     */
    private class EndlessProgressBar {

        private ModalDialog dialog;

        private void setVisible(boolean visible) {
            dialog.setVisible(visible);
        }

        private void dispose() {
            dialog.dispose();
        }

        private EndlessProgressBar(Window prot) {
            dialog = ModalDialogFactory.createDialog(prot);
            init(prot);
        }

        private void init(Component root) {

            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.renvaza.common.utils.Resources", JPanel
                            .getDefaultLocale());
            String dialogTitle = bundle
                    .getString("EndlessProgressBar.dialogTitle");
            dialog.setTitle(dialogTitle);

            initContentPane();

            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(root);
            // The window close button must not hide the dialog while the task runs. Only
            // interruptable workers react to closing, by cancelling.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

            if (interruptable) {
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        cancel();
                    }
                });
            }
        }

        private void initContentPane() {

            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);
            if (!interruptable) {
                dialog.setContentPane(progressBar);
            } else {
                JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());

                GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.gridx = 0;
                gridBagConstraints1.gridy = 0;
                gridBagConstraints1.insets = new Insets(0, 0, 2, 0);
                panel.add(progressBar, gridBagConstraints1);

                ResourceBundle bundle = ResourceBundle.getBundle(
                        "com.renvaza.common.utils.Resources", JPanel
                                .getDefaultLocale());
                JButton cancelButton = new JButton(bundle
                        .getString("EndlessProgressBar.cancelButton"));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancel();
                    }
                });

                GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 1;
                gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
                panel.add(cancelButton, gridBagConstraints2);

                dialog.setContentPane(panel);
            }
        }

        /**
         * cancel(true) interrupts the background thread. done() also hides and disposes the dialog
         * afterwards.
         */
        private void cancel() {
            try {
                worker.cancel(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            setVisible(false);
            dispose();
        }
    }
}
