/*
 * Displays the state of one network port as a 16x16 Swing label with a multi-line tooltip. The
 * setters store admin, link, speed, duplex, auto-negotiation, forwarding, router and
 * link-aggregation values. Each setter immediately recomputes which shared icons the port should
 * show. paint then renders either those stacked icons or, for DESIGN2, concentric circles drawn
 * from the raw state fields. The tooltip text is rebuilt from the same fields by buildToolTipText
 * each time Swing creates a tooltip, so it always reflects the latest setter calls.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.components.MultiLineToolTip;
import com.renvaza.common.utils.DataLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.net.InetAddress;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * Label showing the admin, link, speed, duplex and forwarding state of a port.
 */
public class IfMauIndicator extends JLabel {
    
    
    /**
     * Fixed serialization id for this JLabel subclass.
     */
    public static final long serialVersionUID = -1004032189262587890L;
    
    
    /**
     * The delay in milliseconds before the tool tip is dismissed.
     */
    private static final int TOOLTIP_DISMISS_DELAY = 30000;
    
    /**
     * Design 1
     */
    public static final int DESIGN1 = 1;
    
    /**
     * Design 2
     */
    public static final int DESIGN2 = 2;
    
    /**
     * The forwarding state discarding
     */
    public static final int FORWARDING_STATE_DISCARDING = 1;
    
    /**
     * The forwarding state learning
     */
    public static final int FORWARDING_STATE_LEARNING = 2;
    
    /**
     * The forwarding state forwarding
     */
    public static final int FORWARDING_STATE_FORWARDING = 3;
    
    /**
     * The forwarding state disabled
     */
    public static final int FORWARDING_STATE_DISABLELD = 4;
    
    /**
     * The forwarding state manual forwarding
     */
    public static final int FORWARDING_STATE_MANUAL_FWD = 5;
    
    /**
     * The forwarding state notParticipate
     */
    public static final int FORWARDING_STATE_NOT_PARTICIPATE = 6;
    
    /**
     * Unknown state.
     */
    public static final int UNKNOWN = -1;
    
    /**
     * On state.
     */
    public static final int ON = 1;
    
    /**
     * Off state.
     */
    public static final int OFF = 2;
    
    /**
     * Up state.
     */
    public static final int UP = 1;
    
    /**
     * Down state.
     */
    public static final int DOWN = 2;
    
    /**
     * Half Duplex mode.
     */
    public static final int HDX = 1;
    
    /**
     * Full Duplex mode.
     */
    public static final int FDX = 2;
    
    /**
     * 10 MBit/Second speed.
     */
    public static final int S10M = 1;
    
    /**
     * 100 MBit/Second speed.
     */
    public static final int S100M = 2;
    
    /**
     * 1 GBit/Second speed.
     */
    public static final int S1G = 3;
    
    /**
     * 10 GBit/Second speed.
     */
    public static final int S10G = 4;
    
    /**
     * Same 16x16 extent as the outer circle, so the largest DESIGN2 circle fills the whole label;
     * returned by getDefaultHeight and getDefaultWidth.
     */
    public static final Dimension SIZE = new Dimension(16, 16);
    
    /**
     * The diameter of the outer circle.
     */
    private static final int G_DIAMETER = 16;
    
    /**
     * The diameter of the medial circle.
     */
    private static final int F_DIAMETER = 12;
    
    /**
     * The diameter of the inner circle.
     */
    private static final int DIAMETER = 8;
    
    /**
     * DESIGN2 selects the drawn-circle rendering in paint; any other value, including DESIGN1,
     * selects the stacked-icon rendering.
     */
    private int design;
    
    /**
     * The admin state of the port/group.
     */
    private int adminState = UNKNOWN;
    
    /**
     * The link state  of the port/group.
     */
    private int linkState = UNKNOWN;
    /**
     * Raw state codes that start as UNKNOWN (-1), so a field never set falls into the "unknown" or
     * "?" branch of the tooltip and draws nothing in paint.
     */
    private int duplexMode = UNKNOWN;
    private int speed = UNKNOWN;
    private int blocking = UNKNOWN;
    private int autoNeg = UNKNOWN;
    /**
     * Router mode replaces the forwarding-state tooltip line with the router address line and adds
     * the router icon in the icon design.
     */
    private boolean router = false;
    private String routerAddress = "";
    /**
     * The aggregation member flag and port name only add a tooltip line, and only when the flag is
     * true.
     */
    private boolean lagMemberPort;
    private String lagPort;
    
    /**
     * if true, is shown the Forwarding State in tooltip text.
     */
    protected boolean showForwardingState = true;
    
    // Icons, loaded the first time an IfMauIndicator is created.
    private static Icon[] speedIconResource;
    /**
     * Icons shared by all instances, loaded once by loadIcons and then reused by every indicator.
     */
    private static Icon autoNegIconResource;
    private static Icon duplexIconResource;
    private static Icon[] adminLinkIconResource;
    private static Icon blockingIconResource;
    private static Icon routerIconResource;
    
    /**
     * Per-instance selection from the shared icons; null means "not shown", and paint skips null
     * entries.
     */
    private Icon speedIcon;
    private Icon autoNegIcon;
    private Icon duplexIcon;
    private Icon adminLinkIcon;
    private Icon blockingIcon;
    private Icon routerIcon;
    

    /**
     * Creates a new IfMauIndicator.
     */
    public IfMauIndicator() {
        // Constructor chaining passes through this body, so every instance gets the icons,
        // centring and placeholder tooltip.
        super();
        // The shared ToolTipManager is global, so these delays change tooltip timing for every
        // component in the application, not just this label.
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.setDismissDelay(TOOLTIP_DISMISS_DELAY); // Tooltip auch nach 30s noch anzeigen
        ttm.setInitialDelay(0); // Tooltip sofort anzeigen
        
        // Must run before any setter, because setAdminLinkSpeedStateIcon indexes into the static
        // icon arrays and would fail on a null array.
        loadIcons();
        
        setHorizontalAlignment(SwingConstants.CENTER);
        // A non-null tooltip text registers the label with the ToolTipManager; without it
        // createToolTip would never be called and the real text would never be built.
        this.setToolTipText("please wait, while collecting data...");
        this.design = DESIGN1;
    }
    
    /**
     * @param blocking The blocking to set.
     */
    public void setBlocking(final int blocking) {
        // The blocking icon also depends on linkState, which is why setLinkState recomputes it
        // too; the two setters can be called in either order.
        this.blocking = blocking;
        setBlockingIcon();
    }
    
    /**
     * Sets the icon for router.
     */
    private void setRouterIcon() {
        // Only the icon is recomputed here; the tooltip reads the router flag directly when it is
        // built.
        routerIcon = (router) ? routerIconResource : null;
    }
    
    protected void setLAGMemberPort(boolean lagMemberPort) {
        this.lagMemberPort = lagMemberPort;
    }
    
    protected void setLAGPort(String lagPort) {
        this.lagPort = lagPort;
    }
    
    /**
     * Sets the icon for blocking.
     */
    private void setBlockingIcon() {
        // The blocking icon appears only with an active link and a non-forwarding state: codes 1,
        // 2, 4 or 6. For example, link UP with FORWARDING (3) or MANUAL_FWD (5) shows nothing, and
        // link DOWN never shows the icon whatever the code.
        if (linkState == UP && 
                (blocking == FORWARDING_STATE_DISABLELD 
                || blocking == FORWARDING_STATE_DISCARDING
                || blocking == FORWARDING_STATE_LEARNING
                || blocking == FORWARDING_STATE_NOT_PARTICIPATE)) {
            blockingIcon = blockingIconResource;
        } else {
            blockingIcon = null;
        }
    }
    
    /**
     * Creates a new IfMauIndicator.
     * @param adminState Is the port administrative UP or DOWN.
     * @param linkState Has the port a link (UP or DOWN)
     * @param duplexMode Is the port in duplex mode FDX = 2 ,HDX = 1.
     * @param speed The speed of the port (10 MBit/Second,100 MBit/Second, 1 GBit/Second)
     * @param design The design of the IfMauIndicator
     */
    public IfMauIndicator(final int adminState, final int linkState,
            final int duplexMode, final int speed,final int design) {
        // The no-arg constructor sets DESIGN1 first, and the next line overrides it.
        // Auto-negotiation, blocking and router are not passed here and stay UNKNOWN/false until
        // set.
        this();
        this.design = design;
        // Each setter recomputes its icons from the current fields, so the final icon selection is
        // the same whatever order these four calls run in.
        this.setAdminState(adminState);
        this.setLinkState(linkState);
        this.setDuplexMode(duplexMode);
        this.setSpeed(speed);
    }
    
    /**
     * @see javax.swing.JComponent#createToolTip()
     */
    @Override
    public JToolTip createToolTip() {
        // Swing calls this each time a tooltip is about to show. Rebuilding the text here lets
        // later setter calls appear without anyone refreshing the tooltip explicitly.
        JToolTip jTT = new MultiLineToolTip();
        jTT.setComponent(this);
        setToolTipText();
        return jTT;
    }
    
    /**
     * Loads the icons.
     */
    private static void loadIcons() {
        // Each resource is loaded only while its field is still null, so later constructions reuse
        // the images already loaded.
        if (speedIconResource == null) {
            // Index order matches the speed codes minus one: S10M=1 maps to slot 0, through S10G=4
            // to slot 3.
            speedIconResource = new Icon[4];
            speedIconResource[0] = DataLoader.getImage("/data/image/10M.png");
            speedIconResource[1] = DataLoader.getImage("/data/image/100M.png");
            speedIconResource[2] = DataLoader.getImage("/data/image/1000M.png");
            speedIconResource[3] = DataLoader.getImage("/data/image/10G.png");
        }
        
        if (autoNegIconResource == null) {
            autoNegIconResource = DataLoader.getImage("/data/image/autoneg3_heller_SL.png");
        }
        
        if (duplexIconResource == null) {
            duplexIconResource = DataLoader.getImage("/data/image/halbduplex.png");
        }
        
        if (blockingIconResource == null) {
            blockingIconResource = DataLoader.getImage("/data/image/blocking_mode2.png");
        }
        
        if (routerIconResource == null) {
            routerIconResource = DataLoader.getImage("/data/image/16_Router_transparent.png");
        }
        
        if (adminLinkIconResource == null) {
            // Slot 0 is used for admin off with link up, and slot 1 for admin off with link down.
            adminLinkIconResource = new Icon[2];
            adminLinkIconResource[0] = DataLoader.getImage("/data/image/Link_abgeschaltet.png");
            adminLinkIconResource[1] = DataLoader.getImage("/data/image/kein_Link_abgeschaltet.png");
        }
    }
    
    /**
     * Sets the icon for admin link.
     */
    private void setAdminLinkSpeedStateIcon() {
        // The speed icon is cleared first, so it stays null in every branch that does not
        // explicitly assign it.
        speedIcon = null;
        // OFF and DOWN share the value 2, so an admin state set as DOWN also takes this branch.
        if (adminState == OFF) {
            if (linkState == UP) {
                // Admin off shows only the admin/link icon, never a speed icon. For example, admin
                // 2 with link 1 gives slot 0 and no speed icon.
                adminLinkIcon = adminLinkIconResource[0];
            } else if (linkState == DOWN) {
                adminLinkIcon = adminLinkIconResource[1];
            } else {
                adminLinkIcon = null;
            }
        } else {
            adminLinkIcon = null;
            
            // With admin not off, a speed icon appears only when the link is UP. A down link, or a
            // speed code outside 1 to 4, leaves it null.
            if (linkState == UP) {
                switch (speed) {
                    
                    case S10M:
                        speedIcon = speedIconResource[0];
                        break;
                    case S100M:
                        speedIcon = speedIconResource[1];
                        break;
                        
                    case S1G:
                        speedIcon = speedIconResource[2];
                        break;
                        
                    case S10G:
                        speedIcon = speedIconResource[3];
                        break;
                        
                    default:
                        speedIcon = null;
                        break;
                }
            }
        }
    }
    
    /**
     * @param speed Sets the icon for a speed.
     */
    public void setSpeed(final int speed) {
        this.speed = speed;
        // Speed shares the recompute method with admin and link state, because the speed icon is
        // suppressed when the admin state is off or the link is not up.
        setAdminLinkSpeedStateIcon();
    }
    
    
    public void setAutoNeg(final int autoNeg) {
        this.autoNeg = autoNeg;
        // Only ON (1) shows the auto-negotiation icon; OFF and UNKNOWN both hide it.
        autoNegIcon = (autoNeg == ON) ? autoNegIconResource : null;
    }
    
    /**
     * Sets the administration state.
     * @param adminState 1 = Up, , 2 = down
     */
    public void setAdminState(final int adminState) {
        this.adminState = adminState;
        // Recomputes both the admin/link icon and the speed icon, since admin off hides the speed
        // icon.
        setAdminLinkSpeedStateIcon();
    }
    
    /**
     * @param router The router to set.
     */
    public void setRouter(final boolean router) {
        this.router = router;
        setRouterIcon();
    }
    
    public void setRouterIpAddress(final InetAddress inetAddr) {
        if(inetAddr != null){
            // Stores the textual form of the address, which the tooltip uses only while router is
            // true; a null address leaves an empty value.
            this.routerAddress = inetAddr.getHostAddress();
        } else {
            this.routerAddress = "";
        }
    }
    
    /**
     * @param linkState 1 = Up, , 2 = down
     */
    public void setLinkState(final int linkState) {
        this.linkState = linkState;
        // The link state drives both the admin/link/speed icons and the blocking icon, so both are
        // recomputed.
        setAdminLinkSpeedStateIcon();
        setBlockingIcon();
    }
    
    /**
     * Sets the tooltip text.
     */
    private void setToolTipText() {
        // A fresh buffer is needed because buildToolTipText appends to the buffer it is given
        // instead of clearing it.
        this.setToolTipText(buildToolTipText(new StringBuffer()).toString());
    }
    
    /**
     * Baut den anzuzeigenden Tooltip-String auf.
     * @param text der Puffer, an den angehängt wird
     * @return StringBuffer mit dem Tooltip-String
     */
    protected StringBuffer buildToolTipText(final StringBuffer text) {
        // The caller's buffer is appended to and then returned, so text it already holds stays in
        // front of the tooltip lines.
        StringBuffer toolTipText = text;
        toolTipText.append(getString("ifAdminStatus")).append(": ");
        
        // UP and DOWN equal ON and OFF (1 and 2), so the admin state reads as yes or no here.
        switch (adminState) {
            case UP:
                toolTipText.append(getString("YES"));
                break;
            case DOWN:
                toolTipText.append(getString("NO"));
                break;
            default:
                toolTipText.append(getString("unknownText"));
                break;
        }
        
        toolTipText.append("\n").append(getString("currentSettingsText")).append(": ");
        // Speed and duplex are printed only for an active link. For example, link UP with S100M
        // and FDX gives "100 Mbit/s FDX", link DOWN gives "-", and any other link code gives the
        // unknown text.
        switch (linkState) {
            case UP:
                switch (speed) {
                    case S10M:
                        toolTipText.append("10 Mbit/s");
                        break;
                    case S100M:
                        toolTipText.append("100 Mbit/s");
                        break;
                    case S1G:
                        toolTipText.append("1 Gbit/s");
                        break;
                    case S10G:
                        toolTipText.append("10 Gbit/s");
                        break;
                    default:
                        toolTipText.append("?");
                        break;
                }
                toolTipText.append(" ");
                switch (duplexMode) {
                    case HDX:
                        toolTipText.append("HDX");
                        break;
                    case FDX:
                        toolTipText.append("FDX");
                        break;
                    default:
                        toolTipText.append("?");
                        break;
                }
                break;
            case DOWN:
                toolTipText.append("-");
                break;
            default:
                toolTipText.append(getString("unknownText"));
                break;
        }
        
        // Lines are separated with "\n"; the text is shown by the MultiLineToolTip created in
        // createToolTip.
        toolTipText.append("\n").append(getString("autoNegText")).append(": ");
        switch (autoNeg) {
            case ON:
                toolTipText.append(getString("YES"));
                break;
            case OFF:
                toolTipText.append(getString("NO"));
                break;
            default:
                toolTipText.append(getString("unknownText"));
                break;
        }
        if (lagMemberPort) {
            toolTipText.append("\n").append(getString("LinkAggregationMember")).append(": ").append(lagPort);
        }
        // The router line and the forwarding-state line exclude each other, and the forwarding
        // line can also be turned off through showForwardingState.
        if (router) {
            toolTipText.append("\n").append(getString("Router")).append(" ").
                    append(getString("labelIpAddress")).append(": ").append(routerAddress);
        } else {
            if (showForwardingState) {
                toolTipText.append("\n").append(getString("ForwardingState")).append(": ");
                switch (blocking) {
                    case FORWARDING_STATE_FORWARDING:
                        toolTipText.append(getString("forwarding"));
                        break;
                    case FORWARDING_STATE_DISABLELD:
                        toolTipText.append(getString("DISABLED"));
                        break;
                    case FORWARDING_STATE_DISCARDING:
                        toolTipText.append(getString("discarding"));
                        break;
                    case FORWARDING_STATE_LEARNING:
                        toolTipText.append(getString("selection.learning"));
                        break;
                    case FORWARDING_STATE_MANUAL_FWD:
                        toolTipText.append(getString("ManualForwarding"));
                        break;
                    case FORWARDING_STATE_NOT_PARTICIPATE:
                        toolTipText.append(getString("notParticipate"));
                        break;
                    default:
                        toolTipText.append(getString("unknownText"));
                        break;
                }
            }
        }
        return toolTipText;
    }
    
    public void setDuplexMode(final int duplexMode) {
        this.duplexMode = duplexMode;
        // Only half duplex gets an icon; full duplex is the default look and shows nothing.
        duplexIcon = (duplexMode == HDX) ? duplexIconResource : null;
    }
    
    /**
     * @return the default height of the indicator
     */
    public int getDefaultHeight() {
        return SIZE.height;
    }
    
    /**
     * @return the default width of the indicator
     */
    public int getDefaultWidth() {
        return SIZE.width;
    }
    
    /**
     * Malt JLabel
     * @param graphics the <code>Graphics</code> object to paint in
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(final Graphics graphics) {
        
        // Geometry: circles of diameter 8, 12 and 16 are centred by offsetting (16 - d) / 2, which
        // gives 4, 2 and 0.
        if (this.design == DESIGN2) { //neues design
            // Admin off draws a light-grey X from corner to corner, under the circles drawn next.
            if (adminState == OFF) {
                graphics.setColor(Color.lightGray);
                graphics.drawLine(0,0,G_DIAMETER,G_DIAMETER);
                graphics.drawLine(G_DIAMETER,0,0,G_DIAMETER);
            }
            
            if (linkState == UP) {
                graphics.setColor(Color.green);
                // The filled green circle grows with speed: 10M fills the inner 8 px circle, 100M
                // the 12 px one and 1G the full 16 px. Any other speed, including S10G, leaves the
                // link-up case unfilled.
                if (speed == S10M) {
                    graphics.fillArc((G_DIAMETER - DIAMETER) / 2, (G_DIAMETER - DIAMETER) / 2,
                            DIAMETER, DIAMETER, 0, 360);
                } else if (speed == S100M) {
                    graphics.fillArc((G_DIAMETER - F_DIAMETER) / 2, (G_DIAMETER - F_DIAMETER) / 2,
                            F_DIAMETER, F_DIAMETER, 0, 360);
                } else if (speed == S1G) {
                    graphics.fillArc((G_DIAMETER - G_DIAMETER) / 2, (G_DIAMETER - G_DIAMETER) / 2,
                            G_DIAMETER, G_DIAMETER, 0, 360);
                }
            } else if (linkState == DOWN) {
                graphics.setColor(Color.lightGray);
                graphics.fillArc((G_DIAMETER - DIAMETER) / 2, (G_DIAMETER - DIAMETER) / 2,
                        DIAMETER, DIAMETER, 0, 360);
            }
            // The three black outlines are always drawn, so the rings remain visible whatever the
            // state.
            graphics.setColor(Color.black);
            graphics.drawArc((G_DIAMETER - DIAMETER) / 2, (G_DIAMETER - DIAMETER) / 2,
                    DIAMETER, DIAMETER, 0, 360);
            graphics.drawArc((G_DIAMETER - F_DIAMETER) / 2, (G_DIAMETER - F_DIAMETER) / 2,
                    F_DIAMETER, F_DIAMETER, 0, 360);
            graphics.drawArc((G_DIAMETER - G_DIAMETER) / 2, (G_DIAMETER - G_DIAMETER) / 2,
                    G_DIAMETER, G_DIAMETER, 0, 360);
            if (duplexMode == HDX) {
                int startXPos;
                int startYPos;
                int endXPos;
                int endYPos;
                
                // Halbduplex vertikal Linie zeichnen
                startXPos = (SIZE.width) / 2;
                endXPos = startXPos;
                startYPos = 0;
                endYPos = SIZE.height;
                // The line runs at x = 8 from top to bottom (0 to 16). At 10M it is clipped to the
                // inner circle: gap = (16 - 8) / 2 = 4, giving y from 4 to 12.
                if (speed == S10M) {
                    int gap = (SIZE.height - DIAMETER) / 2;
                    startYPos = gap;
                    endYPos = SIZE.height - gap;
                }
                graphics.setColor(Color.black);
                graphics.drawLine(startXPos, startYPos, endXPos, endYPos);
            }
        } else { // altes design
            // All icons are painted at the origin in this fixed order, so a later icon overlays an
            // earlier one where they overlap. Because paint is overridden without calling
            // super.paint, the label's own text, icon and border are not drawn.
            if (speedIcon != null) {
                speedIcon.paintIcon(this, graphics, 0, 0);
            }
            
            if (autoNegIcon != null) {
                autoNegIcon.paintIcon(this, graphics, 0, 0);
            }
            
            if (duplexIcon != null) {
                duplexIcon.paintIcon(this, graphics, 0, 0);
            }
            
            if (adminLinkIcon != null) {
                adminLinkIcon.paintIcon(this, graphics, 0, 0);
            }
            
            if (blockingIcon != null) {
                blockingIcon.paintIcon(this, graphics, 0, 0);
            }
            
            if (routerIcon != null) {
                routerIcon.paintIcon(this, graphics, 0, 0);
            }
        }
    }
    
    /**
     * Die Main-Methode.
     * 
     */
    public static void main(final String[] args) {
        // Demo window stacking sample indicators in the icon design (design 1), each followed by a
        // label showing its tooltip text.
        JFrame example = new JFrame();
        StringBuffer toolTipText = new StringBuffer();
        example.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel pnlMainPanel = (javax.swing.JPanel) example.getContentPane();
        pnlMainPanel.setLayout(new GridLayout(0, 1));
        IfMauIndicator indicator = new IfMauIndicator(UP, UP, FDX, S10M,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        // A new buffer is needed for each sample, because buildToolTipText appends; reusing the
        // old one would prepend the previous sample's text.
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(UP, UP, FDX, S100M,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(UP, UP, FDX, S1G,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(DOWN, UP, HDX, S1G,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(UP, DOWN, FDX, S1G,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(UP, DOWN, HDX, S1G,1);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        indicator = new IfMauIndicator(UP, UP, HDX, S1G,1);
        // Link UP with DISCARDING (1) makes setBlockingIcon pick the blocking icon for this
        // sample.
        indicator.setBlocking(FORWARDING_STATE_DISCARDING);
        pnlMainPanel.add(indicator);
        pnlMainPanel.add(new JLabel(indicator.buildToolTipText(toolTipText).toString()));
        toolTipText = new StringBuffer();
        
        example.setSize(100, 500);
        example.setVisible(true);
    }
    
    private String getString(String key) {
        // Tooltip captions come from this key lookup, with keys passed through unchanged.
        return Utilities.getString(key);
    }
}
