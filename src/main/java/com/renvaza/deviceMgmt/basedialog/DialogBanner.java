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
import javax.swing.border.EmptyBorder;

/**
 * Class determines the appearance of the banner that appears at the top of
 * the dialog. It draws the text and the company logo (if one is defined).
 * <p>
 * The title given at construction may be overwritten by calling the
 * setTitle() method; a null parameter leaves the current title unchanged.
 * An optional icon may be placed immediately to the left of the title
 * label by using the setIcon() method.
 * 
 */
public class DialogBanner extends JPanel implements PropertyChangeListener {

	private static final Font PASSWORD_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 16);
	private static final Color PASSWORD_COLOR = new Color(166, 0, 0);
	private static final Font SERVICE_MODE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 32);
	private static final Color SERVICE_MODE_COLOR = Color.RED;	
	private static final Font PROFINET_LOCKING_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 20);
	private static final Color PROFINET_LOCKING_COLOR = Color.RED;	
	private JLabel companyLabel;
	private JLabel annotationLabel = new JLabel();
	private JLabel titleLabel;
	private AgentModel agent;
	private Icon icon;

	/**
	 * Creates an instance of DialogBanner
	 * @param title the title to be displayed in the banner
	 */
	public DialogBanner(String title) {
		super(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		annotationLabel.setBorder(new EmptyBorder(0, 25, 0, 0));
		add(BorderLayout.CENTER, annotationLabel);

		companyLabel = new JLabel();
		companyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		String bitmap = CompanyDefaults.getString("COMPANY_BITMAP");
		// Without a configured bitmap the company label is still added, but hidden.
		if (bitmap != null)
			companyLabel.setIcon(ViewUtils.getImage(bitmap));
		else
			companyLabel.setVisible(false);

		titleLabel = new JLabel();
		titleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setOpaque(false);
		titleLabel.setForeground(CompanyDefaults.getColor("TITLE_LABEL_FOREGROUND_COLOR"));
		titleLabel.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		// Called after titleLabel exists; a null title leaves the label without text.
		setTitle(title);

		// If both keys name the same position, BorderLayout lays out only the company label, which
		// is added later.
		String position = CompanyDefaults.getString("DIALOG_TITLE_LABEL_BORDERLAYOUT_POS");
		if (position == null)
			position = BorderLayout.WEST;
		add(position, titleLabel);

		position = CompanyDefaults.getString("DIALOG_COMPANY_ICON_BORDERLAYOUT_POS");
		if (position == null)
			position = BorderLayout.EAST;
		add(position, companyLabel);
	}
	
	/**
	 * Draws the banner background as a gradient from the left to the right banner colour.
	 */
	@Override
	public void paintComponent(Graphics graphics) {
		// Example: bounds of 400 by 60 at the origin with gradientStartPos 0 give a diagonal
		// gradient from (0,0) to (400,60).
		Rectangle rectangle= getBounds();
		Graphics2D graphics2D= (Graphics2D) graphics;
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color cstart = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_LEFT");
		Color cend = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_RIGHT");
		// Falls back to the BACKGROUND_BANNER_COLOR key when no left or right colour is set
		graphics2D.setPaint(new GradientPaint((int)rectangle.getX() + CompanyDefaults.getInt("banner.gradientStartPos", 0), 
				(int)rectangle.getY(), 
				(cstart == null ? CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR") : cstart), 
				(int)(rectangle.getX() + rectangle.getWidth()), 
				(int)rectangle.getHeight(),
				(cend == null ? CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR") : cend)));			

		graphics2D.fill(rectangle);
	}

	public JLabel getCompanyLabel() {
		return companyLabel;
	}

	/**
	 * Sets the title in the banner and also causes the icon to be updated.
	 * Specifying a null title leaves the existing title unchanged.
	 */ 
	public void setTitle(String title) {
		if (title != null) {
			titleLabel.setText(title);
			updateIcon();
		}
	}

	/**
	 * Sets the text of the banner.
	 */
	public void setBannerText(String text) {
		// Unlike setTitle, a null text is passed on and the icon is not refreshed.
		if (titleLabel != null)
			titleLabel.setText(text);
	}

	/**
	 * Returns the text of the banner.
	 */
	public String getBannerText() {
		if (titleLabel != null)
			return titleLabel.getText();
		else
			return "";
	}

	/**
	 * Assigns an icon to the left of the title
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		updateIcon();
	}

	private void updateIcon() {
		// Only re-set the icon if we have a new one to install, otherwise, just leave the old icon
		// in place.
		if (icon != null)
			titleLabel.setIcon(icon);
	}

	private void setAnnotationText(String text) {
		// Null or empty text hides the label.
		if (text != null && text.length() > 0) {
			annotationLabel.setText(text);
			annotationLabel.setVisible(true);
		}
		else {
			annotationLabel.setText("");
			annotationLabel.setVisible(false);
		}
	}

	/**
	 * A null font or colour keeps the previous one, so a later annotation may inherit an earlier
	 * style.
	 */
	private void setAnnotationFont(Font font) {
		if (font != null)
			annotationLabel.setFont(font);
	}

	private void setAnnotationColour(Color color) {
		if (color != null)
			annotationLabel.setForeground(color);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Before setAgent the agent is null and equals returns false, so events are ignored.
		if (evt.getSource().equals(agent))
			updateDisplay();
	}

	@SuppressWarnings("boxing")
	private void updateDisplay() {
		// A missing property counts as false.
		Boolean serviceMode = (Boolean)agent.getProperty("serviceMode");
		if (serviceMode == null)
			serviceMode = false;
		Boolean defaultPasswordChanged = (Boolean)agent.getProperty("defaultPasswordChanged");
		if (defaultPasswordChanged == null)
			defaultPasswordChanged = false;
		Boolean profiNetLocking = (Boolean)agent.getProperty("profiNetLocking");
		if (profiNetLocking == null)
			profiNetLocking = false;

		boolean makeVisible = serviceMode || defaultPasswordChanged || profiNetLocking;

		// Only one annotation shows at a time: the default-password notice wins over service mode,
		// which wins over PROFINET locking.
		if (defaultPasswordChanged) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.defaultPassword.text"));
			setAnnotationFont(PASSWORD_FONT);
			setAnnotationColour(PASSWORD_COLOR);
		}
		else if (serviceMode) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.serviceMode.text"));
			setAnnotationFont(SERVICE_MODE_FONT);
			setAnnotationColour(SERVICE_MODE_COLOR);
		}
		else if (profiNetLocking) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.profiNetLocking.text"));
			setAnnotationFont(PROFINET_LOCKING_FONT);
			setAnnotationColour(PROFINET_LOCKING_COLOR);
		}
		else
			setAnnotationText("");

		// Overrides the visibility chosen by setAnnotationText. It is true exactly when one branch
		// above ran, so an empty looked-up text still leaves an empty label visible.
		annotationLabel.setVisible(makeVisible);

		updateIcon();
	}

	/**
	 * The agent must not be null. The display is refreshed at once so it does not wait for the
	 * first event.
	 */
	public void setAgent(AgentModel agent) {
		this.agent = agent;

		agent.addPropertyChangeListener("defaultPasswordChanged", this);
		agent.addPropertyChangeListener("serviceMode", this);
		// setPerformed carries no flag of its own; it only triggers a re-read of all three
		// properties.
		agent.addPropertyChangeListener("setPerformed", this);		
		agent.addPropertyChangeListener("profiNetLocking", this);

		updateDisplay();
	}
}
