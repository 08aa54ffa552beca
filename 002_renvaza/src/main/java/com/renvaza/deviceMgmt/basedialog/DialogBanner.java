package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>A banner which is mostly put to the top of a panel: shows a title bar
 * with additional information. The title bar contains an optional icon
 * together with a text describing the content of the panel, to be set during
 * run-time. Additionally, there is an optional company logo and an annotation
 * text expressing additional (warning) information about the general status
 * of the connected device. The design of the whole banner may be edited via
 * the company defaults.</p>
 */
public class DialogBanner extends JPanel implements PropertyChangeListener
{
    /**
     * Fonts and colours for the annotation line. The password warning uses a smaller, darker style
     * than the service mode notice.
     */
    private static final Font PASSWORD_FONT = new Font("SansSerif", Font.BOLD, 16);
    private static final Color PASSWORD_COLOR = new Color(166, 0, 0);
    private static final Font SERVICE_MODE_FONT = new Font("SansSerif", Font.BOLD, 32);
    private static final Color SERVICE_MODE_COLOR = Color.RED;

    /* displays the company logo */
    private JLabel companyLabel;

    /* displays an optional annotation text */
    private JLabel annotationLabel = new JLabel();

    /* used to set the title icon and text */
    private JLabel titleLabel;

    private AgentModel agent;
    private Icon icon;

    /**
     * <p>Constructs a new dialog banner with a given title.</p>
     * @param title the text shown in the title bar together with an icon
     */
    public DialogBanner(String title)
    {
        super(new BorderLayout());

        setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        // The annotation fills the centre. The title and the logo take the border positions read
        // from the company defaults.
        add(BorderLayout.CENTER, annotationLabel);

        companyLabel = new JLabel();
        companyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Without a COMPANY_BITMAP entry the logo label is still added to the layout but stays
        // hidden.
        String companyBitmap = CompanyDefaults.getString("COMPANY_BITMAP");

        if (companyBitmap != null)
        {
            companyLabel.setIcon(ViewUtils.getImage(companyBitmap));
        }
        else
        {
            companyLabel.setVisible(false);
        }

        titleLabel = new JLabel();
        titleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setOpaque(false);
        titleLabel.setForeground(
            CompanyDefaults.getColor("TITLE_LABEL_FOREGROUND_COLOR"));
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 16));

        // setTitle ignores null, so a null title leaves the label empty. No icon is set yet
        // because icon is still null here.
        setTitle(title);

        // The configured value is passed to BorderLayout as a constraint, so it must be one of its
        // position names. A missing entry selects WEST, and EAST for the logo below.
        add(CompanyDefaults.getString("DIALOG_TITLE_LABEL_BORDERLAYOUT_POS") == null ?
            BorderLayout.WEST : CompanyDefaults.getString("DIALOG_TITLE_LABEL_BORDERLAYOUT_POS"),
            titleLabel);

        add(CompanyDefaults.getString("DIALOG_COMPANY_ICON_BORDERLAYOUT_POS") == null ?
                BorderLayout.EAST : CompanyDefaults.getString("DIALOG_COMPANY_ICON_BORDERLAYOUT_POS"),
                companyLabel);
    }

    /**
     * <p>Paints the components of the dialog banner in the given graphics
     * context.</p>
     * @param g the component is painted into this graphics context
     */
    public void paintComponent(Graphics g)
    {
        // use gradients as background
        Rectangle bounds = getBounds();
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Each side falls back to BACKGROUND_BANNER_COLOR when its own entry is missing.
        // banner.gradientStartPos moves the start point right: with 40, the area before that point
        // stays in the plain left colour.
        Color left = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_LEFT");
        Color right = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_RIGHT");
        g2.setPaint(new GradientPaint(
                (int) bounds.getX() + CompanyDefaults.getInt("banner.gradientStartPos", 0),
                (int) bounds.getY(),
                left == null ? CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR") : left,
                (int) (bounds.getX() + bounds.getWidth()),
                (int) bounds.getHeight(),
                right == null ? CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR") : right));

        // The whole bounds are filled before the children paint, so the banner background is
        // always painted regardless of the labels' opacity.
        g2.fill(bounds);
    }

    /**
     * <p>Returns the JLabel, where the company logo is shown.</p>
     * @return the JLabel, where the logo is shown
     */
    public JLabel getCompanyLabel()
    {
        return companyLabel;
    }

    /**
     * <p>Sets the icon and the title of a dialog banner.</p>
     * @param title the new title of the banner, not null
     */
    public void setTitle(String title)
    {
        // A null title leaves the current text and icon unchanged.
        if(title != null)
        {
            titleLabel.setText(title);
            updateIcon();
        }
    }

    /**
     * <p>Sets the text to be shown in the banner.</p>
     * @param bannerText the text shown in the banner, not null
     */
    public void setBannerText(String bannerText)
    {
        if(titleLabel != null)
        {
            titleLabel.setText(bannerText);
        }
    }

    /**
     * <p>Returns the text actually shown in the banner. May not
     * necessarily be a title text and may have been changed or added
     * afterwards by other processes.</p>
     * @return the text shown in the banner as string
     */
    public String getBannerText()
    {
        if(titleLabel != null)
        {
            return titleLabel.getText();
        }

        return "";
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
        updateIcon();
    }

    /* update title icon */
    private void updateIcon()
    {
        // A null icon never clears one already shown; the label keeps the last non-null icon.
        if (icon != null)
        {
            titleLabel.setIcon(icon);
        }
    }

    /**
     * <p>Sets the text to be shown beneath the title bar. If nothing is
     * given (text is {@code null} or empty, the annotation area is hidden,
     * otherwise shown.</p>
     * @param text the text to be shown in the annotation area below the
     *        title bar
     */
    private void setAnnotationText(String text)
    {
        // The visibility set here is overridden by updateDisplay, which decides it from the agent
        // flags.
        if ((text != null) && (text.length() > 0))
        {
            annotationLabel.setText(text);
            annotationLabel.setVisible(true);
        }
        else
        {
            annotationLabel.setText("");
            annotationLabel.setVisible(false);
        }
    }

    private void setAnnotationFont(Font font)
    {
        if (null != font)
        {
            annotationLabel.setFont(font);
        }
    }

    private void setAnnotationColour(Color colour)
    {
        if (null != colour)
        {
            annotationLabel.setForeground(colour);
        }
    }

    /**
     * <p>Performs the property change on a certain event.</p>
     * @param e the property change event: make sure that something changed
     *        which needs a dialog update, not null
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        // Only events from the agent set last are acted on. Listeners still registered on an
        // earlier agent reach this method, but their events are ignored.
        if (e.getSource().equals(agent))
        {
            updateDisplay();
        }
    }

    private void updateDisplay()
    {
        /* defaultPassword has priority over serviceMode */
        boolean showAnnotation = false;
        // Both properties must hold a Boolean or null, otherwise the cast throws; null counts as
        // false.
        Boolean serviceMode = (Boolean) agent.getProperty("serviceMode");
        if (serviceMode == null)
        {
            serviceMode = false;
        }
        Boolean defaultPassword = (Boolean) agent.getProperty("defaultPasswordChanged");
        if (defaultPassword == null)
        {
            defaultPassword = false;
        }

        // show annotation content only, if serviceMode or defaultPassword is set
        showAnnotation = serviceMode || defaultPassword;

        // defaultPasswordChanged wins when both flags are set, so only one message is ever shown.
        if (defaultPassword)
        {
            setAnnotationText(BaseDialogUtilities.getString(
                    "dialogBanner.defaultPassword.text"));
            setAnnotationFont(PASSWORD_FONT);
            setAnnotationColour(PASSWORD_COLOR);
        }
        else if (serviceMode)
        {
            setAnnotationText(BaseDialogUtilities.getString(
                    "dialogBanner.serviceMode.text"));
            setAnnotationFont(SERVICE_MODE_FONT);
            setAnnotationColour(SERVICE_MODE_COLOR);
        }
        else
        {
            setAnnotationText("");
        }

        // Visibility follows the flags even if the resource text is empty.
        annotationLabel.setVisible(showAnnotation);
        updateIcon();
    }

    /**
     * <p>Registers a new agent at this dialog banner which makes it possible
     * to listen to changes of this new agent.</p>
     * @param agent the agent which is now monitored, not null
     */
    public void setAgent(AgentModel agent)
    {
        // agent must not be null. The display is refreshed at once so it matches the agent's
        // current flags. A later call adds listeners to the new agent without removing them from
        // the old one. setPerformed is never read by updateDisplay; it only triggers a refresh.
        this.agent = agent;
        agent.addPropertyChangeListener("defaultPasswordChanged", this);
        agent.addPropertyChangeListener("serviceMode", this);
        agent.addPropertyChangeListener("setPerformed", this);
        updateDisplay();
    }
}
