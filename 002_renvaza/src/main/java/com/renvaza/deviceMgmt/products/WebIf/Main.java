/*
 * Abstract Swing controller for a device web interface. It reads startup settings, builds a main
 * frame, creates an SNMP agent model that talks over UDP or over HTTP/HTTPS, loads the MIB, and
 * shows either an online or an offline page panel. init(String[]) drives the order of steps: it
 * parses the arguments, reads the ini file and sets up the look and feel, then on the event thread
 * it builds the frame, runs setup and the menu bar, and checks access in the background. The
 * agent, frame, contentPanel, webIfMode and both panels are shared by every step. propertyChange
 * rebuilds the frame when the language or SNMP configuration changes, and exit saves window
 * geometry to a per-user properties file.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SortableTableHeaderRenderer;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.CheckThreadViolationRepaintManager;
import com.renvaza.common.utils.DebugEventQueue;
import com.renvaza.common.utils.Disposable;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.HmMetalTheme;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBResource;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NetSyncConnection;
import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SNMPMessageTableHandler;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.socks.Proxy;
import com.renvaza.network.socks.Socks5DatagramSocket;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract  class Main implements PropertyChangeListener
{
	  /**
	   * One logger for this package's informational and diagnostic messages, including the outcome
	   * of access checks.
	   */
	  private static  final Logger LOGGER = LogHelper.getLogger("com.renvaza.deviceMgmt.products.WebIf");

	  protected MIBResource mibResource;
	  private ViewResource viewResource;
	  protected Mib mib;
	  private SNMPMessageTableHandler msgLogger;
	  protected AgentModel agent;
	  /**
	   * Keys of the per-user properties file. For example PROPNAME_FRAME_X resolves to
	   * "ApplicationFrame.x". readIniFile and writeIniFile spell the same keys as literals, so
	   * both spellings must stay equal.
	   */
	  private static final String PROPNAME_AGENT = "agent";
	  private static final String PROPNAME_AGENT_LOGIN_NAME   = PROPNAME_AGENT + ".loginName";
	  private static final String PROPNAME_AGENT_COMMUNITY    = PROPNAME_AGENT + ".community";
	  private static final String PROPNAME_AGENT_IPADDRESS    = PROPNAME_AGENT + ".ipAddress";
	  private static final String PROPNAME_FRAME              = "ApplicationFrame";
	  private static final String PROPNAME_FRAME_WIDTH        = PROPNAME_FRAME + ".width";
	  private static final String PROPNAME_FRAME_HEIGHT       = PROPNAME_FRAME + ".height";
	  private static final String PROPNAME_FRAME_X            = PROPNAME_FRAME + ".x";
	  private static final String PROPNAME_FRAME_Y            = PROPNAME_FRAME + ".y";
	  private static final String PROPNAME_LANG               = "lang";
	  private GUIActions actions;
	  private ProductDefaults productDefaults;
	  /**
	   * The flags below are defaults that parseArguments overrides from -X options before any UI
	   * is built.
	   */
	  private boolean multiMode = false;
	  private boolean noWatchdog = false;
	  private boolean showPreferenceMenu = true;
	  private boolean log = false;
	  private boolean onOfflineMode = false;
	  private WindowAdapter wa;
	  /**
	   * Cleared by -XsnmpV1. When true, newAgent configures SNMPv3 and initSNMPStartParameter
	   * probes with and without privacy.
	   */
	  protected boolean snmpV3Enabled = true;
	  /**
	   * Used as the SNMPv3 username. The ini file and then the -user option may replace it.
	   */
	  private String loginName = "user";
	  /**
	   * A null retries or timeout means the agent keeps its own default. newAgent copies only the
	   * values that were set.
	   */
	  private Integer retries;
	  private Integer timeout;
	  /**
	   * Filled from the ini file. A zero or out-of-screen value makes createFrame fall back to a
	   * computed size and a centred position.
	   */
	  private Point locationOnScreen = new Point();
	  private Dimension sizeOfWindow = new Dimension();
	  private boolean ignoreIniFile = false;
	  private boolean useMetalLF = false;
	  private String proxyHost;
	  private String proxyPort;
	  /**
	   * Default SNMP UDP port and web ports. setDocumentBase and configureHTTPAccess overwrite the
	   * web ports.
	   */
	  private int port = 161;
	  private int httpsPort = 443;
	  private int httpPort = 80;

	  /**
	   * Decides which connection setConnection builds. Only setDocumentBase changes it, so a
	   * document base must be set before newAgent runs.
	   */
	  private ConnectionType snmpConnectionType = ConnectionType.SNMP_OVER_UDP;
	  /**
	   * init first sets this to the loopback address. The ini file and the -a option may then
	   * override it.
	   */
	  public InetAddress host;
	  private URL documentBase = null;
	  public String community = "public"; //$NON-NLS-1$
	  private Integer fontSize;
	  protected JFrame frame;
	  /**
	   * When the auto-logout timer expires, the window content is replaced by
	   * showAfterLogoutPanel. A non-null contentTargetName (-XcontentTargetName) makes
	   * newComponent show that single view instead of the page panels.
	   */
	  private AutoLogouter autoLogouter = new AutoLogouter() { void doAfterTimeout() { showAfterLogoutPanel(); } }; private String contentTargetName;
	  protected ResourceBundle bundle;
	  private OnlineWebPanel onlinePanel;
	  private OfflineWebPanel offlinePanel;
	  private JRadioButton onlineRadioButton =  new JRadioButton("Online"); //$NON-NLS-1$
	  private JRadioButton offlineRadioButton =  new JRadioButton("Offline"); //$NON-NLS-1$
	  private String scriptPath;
	  /**
	   * Stays null until initPanel runs. newAgent and init unbox it, so initPanel must run before
	   * either of them.
	   */
	  private Boolean offlineModeSupported;
	  private JPanel contentPanel = new JPanel(new BorderLayout());
	  /**
	   * Selects which panel getActivePanel returns. The -Xoffline option and the mode radio
	   * buttons change it, and ResourceLoader.webIfMode is kept equal to it.
	   */
	  private Mode webIfMode = Mode.online;
	  private NoAccessComponent noAccessComponent;

	  /**
	   * Lazily creates, through reflection, the ResourceView class in the runtime class's package.
	   * For a subclass in package a.b.foo it loads a.b.foo.ResourceView. Any failure is rethrown
	   * as a RuntimeException that carries the class name.
	   */
	  private ViewResource getViewResource()
	  {
	    if (viewResource == null)
	      try {
	        viewResource = ((ViewResource)Class.forName(getResourceClassName()).newInstance());
	      } catch (Exception e) {
	        throw new RuntimeException("ViewResource cannot be created <" + getResourceClassName() + ">", e);
	      }

	    return viewResource;
	  }

	  /**
	   * Requires the agent's connection to be an SNMPoverHTTPConnection, which setConnection
	   * creates for every non-UDP type. It logs in at target:httpsPort using the configured
	   * username and privacy password, then adopts the username and security level that the device
	   * reports.
	   */
	  private void login2HTTPS()
	    throws SAXException, IllegalArgumentException, LoginException
	  {
	    SNMPoverHTTPConnection con = (SNMPoverHTTPConnection)agent.getConnection();
	    SnmpConfigurationEntry config = agent.getSnmpConfig();

	    ConnectionInfo connectionInfo = con.login(new TAddress(config.getTarget(), httpsPort), config.getUsername(), config.getPrivacyPassword());

	    config.setUsername(connectionInfo.getUsername());
	    // NO_AUTH_NO_PRIV clears both authentication and privacy. AUTH_NO_PRIV sets MD5 and leaves
	    // privacy as it was. Any other level sets DES and leaves authentication as it was.
	    if (connectionInfo.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV) {
	      config.setAuthentication("");
	      config.setPrivacy("");
	    } else if (connectionInfo.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV) {
	      config.setAuthentication("MD5");
	    } else {
	      config.setPrivacy("DES");
	    }

	    LOGGER.info("Successfully logged in with SNMP over HTTPS");
	  }

	  /**
	   * Reads hmSysProduct from the device to learn the product code. That code then drives the
	   * agent and MIB attribute adaptation. Any SNMP failure propagates, which makes
	   * isAccessPossible report no access.
	   */
	  private void initSNMPStartParameter()
	    throws InterruptedException, SnmpException, AttributeNotDefinedException
	  {
	    initOemVersion();

	    MibTable table = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
	    // Under SNMPv3 the first read uses no privacy. Any exception triggers one retry with DES,
	    // and a second failure propagates to the caller.
	    if (snmpV3Enabled) {
	      // try without privacy first, fall back to DES
	      agent.getSnmpConfig().setPrivacy("");
	      try {
	        table.refreshTable();
	      } catch (Exception e) {
	        agent.getSnmpConfig().setPrivacy("DES");
	        table.refreshTable();
	      }
	    } else {
	      table.refreshTable();
	    }

	    // The product code is read fresh from scalar instance 0 and handed to productDefaults,
	    // which loadMibDefinitions must already have created.
	    Integer product = (Integer)table.createEntry(new Oid(0)).reloadValue("hmSysProduct");
	    productDefaults.adaptAgent(product, agent);
	    productDefaults.adaptMibAttributes(product.intValue());
	  }

	  private NoAccessComponent getNoAccessComponent() {
	    if (noAccessComponent == null)
	      noAccessComponent = new NoAccessComponent();
	    return noAccessComponent;
	  }

	  /**
	   * Groups the two radio buttons and preselects online when that is the current mode. Each
	   * button's listener switches the mode through setOnline or setOffline.
	   */
	  private JPanel getModePanel() {
	    ButtonGroup group = new ButtonGroup();
	    group.add(onlineRadioButton);
	    group.add(offlineRadioButton);
	    onlineRadioButton.setSelected(webIfMode.equals(Mode.online));
	    onlineRadioButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        Main.this.setOnline();
	      }
	    });
	    offlineRadioButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent event) {
	        Main.this.setOffline();
	      }
	    });
	    JPanel panel = new JPanel();
	    panel.add(onlineRadioButton);
	    panel.add(offlineRadioButton);
	    return panel;
	  }

	  /**
	   * Returns the panel for the current mode. Mode has two constants, so null is returned only
	   * when webIfMode itself is null.
	   */
	  private OnOfflineWebPanel getActivePanel() {
	    if (webIfMode == Mode.online)
	      return onlinePanel;
	    if (webIfMode == Mode.offline) {
	      return offlinePanel;
	    }

	    return null;
	  }

	  protected OnlineWebPanel getOnlinePanel() {
	    return onlinePanel;
	  }

	  protected OfflineWebPanel getOfflinePanel() {
	    return offlinePanel;
	  }

	  public void init(JApplet applet)
	  {
	  }

	  /**
	   * Applet lifecycle hooks. Start and stop turn page activity on and off, while init and
	   * destroy do nothing.
	   */
	  public void start(JApplet applet) {
	    setPagesRunningStatus(true);
	  }

	  public void stop(JApplet applet) {
	    setPagesRunningStatus(false);
	  }

	  public void destroy(JApplet applet)
	  {
	  }

	  public void setLoginName(String i_loginName)
	  {
	    this.loginName = i_loginName;
	  }

	  public void setPort(int i_port) { this.port = i_port;
	  }

	  public void setHTTPPort(int i_httpPort)
	  {
	    httpPort = i_httpPort;
	  }

	  public void setHTTPSPort(int i_httpsPort) {
	    httpsPort = i_httpsPort;
	  }

	  public void setRetries(Integer i_retries) {
	    this.retries = i_retries;
	  }
	  public void setSNMPv3Enabled(boolean i_snmpV3Enabled) {
	    snmpV3Enabled = i_snmpV3Enabled;
	  }

	  public void setTimeout(Integer i_timeout) {
	    this.timeout = i_timeout;
	  }

	  public void setDocumentBase(URL i_docBase)
	  {
	    documentBase = i_docBase;
	    int port = i_docBase.getPort();
	    if (i_docBase.getProtocol().equalsIgnoreCase("https")) {
	      setHTTPSPort(port != -1 ? port : 443);
	      snmpConnectionType = ConnectionType.SNMP_OVER_HTTPS;
	    }
	    else if (i_docBase.getProtocol().equalsIgnoreCase("http")) {
	      setHTTPPort(port != -1 ? port : 80);
	      snmpConnectionType = ConnectionType.SNMP_OVER_HTTP;
	    }
	    else {
	      throw new IllegalArgumentException();
	    }
	    System.out.println(snmpConnectionType);
	    System.out.println("HTTP-PORT: " + httpPort); //$NON-NLS-1$
	    System.out.println("HTTPS-PORT: " + httpsPort); //$NON-NLS-1$
	  }

	  /**
	   * Chooses the protocol and port that URLBuilder puts into page URLs. An HTTP or HTTPS
	   * document base keeps its own scheme and port. A UDP connection asks the device for its
	   * HTTPS port and enable flag.
	   */
	  private void configureHTTPAccess() {
	    boolean isSSL = snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS;
	    if (snmpConnectionType == ConnectionType.SNMP_OVER_UDP) {
	      setHTTPPort(80);
	      try {
	        // The HTTPS port is stored before the enable flag is read. If that later read fails,
	        // plain HTTP on port 80 is used and the stored port goes unused.
	        setHTTPSPort(((Integer)MibTableUtilities.getScalarVariable(agent, "hmSysHttpsPortNumber")).intValue());
	        isSSL = MibTableUtilities.getScalarVariable(agent, "hmSysHttpsEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_HTTPS_ENABLE.ENABLE);
	      }
	      catch (Exception e) {
	         isSSL = false;
	      }
	    }
	    if (isSSL) {
	      URLBuilder.setProtocol("https");
	      URLBuilder.setPort(httpsPort);
	    } else {
	      URLBuilder.setProtocol("http");
	      URLBuilder.setPort(httpPort);
	    }
	  }

	  /**
	   * Applies the running state to both panels with the current agent. If it is called before
	   * initPanel, the null panels throw, and that exception is only logged.
	   */
	  public void setPagesRunningStatus(boolean isRunning) {
	    try {
	      onlinePanel.setPagesRunningStatus(isRunning, agent);
	      offlinePanel.setPagesRunningStatus(isRunning, agent);
	    } catch (Exception e) {
	      LOGGER.warning(e.toString());
	    }
	  }

	  /**
	   * Uses the platform look and feel unless -XmetalLF was given, and ignores a failure to set
	   * it. The theme is set up either way, with the -XfontSize value when one was given.
	   */
	  private void setupUI() {
	    if (!useMetalLF) {
	      try {
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	      }
	      catch (Exception e) {
	      }
	    }

	    if (fontSize != null)
	      HmMetalTheme.setup(fontSize.intValue());
	    else
	      HmMetalTheme.setup();
	  }

	  /**
	   * The product type is looked up by the last segment of the runtime package name.
	   */
	  protected ProductDefaults.Type getType()
	  {
	    return ProductDefaults.Type.get(getDirectSubPackageName());
	  }

	  private void setupAgent() {
	    productDefaults.setupAgent(agent, getType());

	  }

	  public void setTranslationMode(boolean b) {
	    Utilities.setTranslationMode(b);
	  }

	  public void setNoWatchdog(boolean b) {
	    noWatchdog = b;
	  }

	  /**
	   * Must run on the event thread after createFrame. It sets global table and popup defaults,
	   * then initialises the panels before newAgent, because newAgent reads offlineModeSupported.
	   * It loads the MIB before setupAgent, because loadMibDefinitions creates productDefaults.
	   */
	  public void setup()
	    throws SocketException, IOException, Exception
	  {
	    JSortableTable.MULTIPLE_EDITING = true;

	    SortableTableHeaderRenderer.COLNAME_PREFIX = "<html><font size =-2 face=\"SansSerif\">";
	    SwingTableUtilities.ADD_HEADER_DISTANCE = 22;

	    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

	    // The path is set before initPanel so that the panels load their HTML resources from this
	    // subclass's package.
	    ResourceLoader.jarPath = getPackagePath() + "/htmlFiles";

	    initAppl();
	    initPanel();
	    newAgent();
	    loadMibDefinitions();

	    getOnlinePanel().setSNMPv3(frame, snmpV3Enabled);
	    getOnlinePanel().setSnmpConfig(agent.getSnmpConfig());
	    getOnlinePanel().setNoWatchdog(noWatchdog);

	    initProductName();
	    setupAgent();
	  }

	  /**
	   * Builds the agent from the startup settings. When a proxy host is given, UDP sockets are
	   * created through SOCKS5. Integer.parseInt on a missing proxy port throws
	   * NumberFormatException, which propagates out of setup.
	   */
	  private void newAgent() throws SocketException {
	    if (proxyHost != null) {
	      try {
	        Proxy.setDefaultProxy(proxyHost, Integer.parseInt(proxyPort));
	      } catch (UnknownHostException e) {
	        throw new SocketException("Invalid host: " + proxyHost);
	      }
	      NetSyncConnection.getConnection().setDatagramSocketFactory(new NetSyncConnection.DatagramSocketFactory()
	      {
	        public DatagramSocket createDatagramSocket() throws SocketException {
	          try {
	            return new Socks5DatagramSocket();
	          } catch (Exception e) {
	            throw new RuntimeException(e);
	          }
	        }
	      });
	    }
	    // Installs a global NetSyncConnection control whose doPerformRequest does nothing.
	    NetSyncConnection.setControl(new NetSyncConnection.Control()
	    {
	      public void doPerformRequest(Message msg, TAddress address, int timeout, int retries)
	      {
	      }
	    });
	    agent = createAgent(host);
	    // The SNMP message log handler exists only when -XsnmpLogging was given. It is linked to
	    // the agent's configuration here.
	    if (msgLogger != null) {
	      msgLogger.setSNMPConfig(agent.getSnmpConfig());
	    }
	    agent.setDocumentBase(documentBase);
	    agent.setCommunity(community);
	    if (this.retries != null) {
	      agent.setRetries(this.retries.intValue());
	    }
	    if (this.timeout != null)
	      agent.setTimeout(this.timeout.intValue());
	    // Under SNMPv3 the community string serves as both the authentication and the privacy
	    // password. The MD5/DES defaults set here are later adjusted by login2HTTPS or
	    // initSNMPStartParameter.
	    if (snmpV3Enabled) {
	      SnmpConfigurationEntry config = agent.getSnmpConfig();
	      config.setVersion("3");
	      config.setAuthentication("MD5");
	      config.setAuthenticationPassword(community);
	      config.setPrivacy("DES");
	      config.setPrivacyPassword(community);
	      config.setUsername(loginName);
	    }

	    // Only when the online table of contents contains offline entries does the agent learn
	    // where the reference configuration lives.
	    if (offlineModeSupported.booleanValue()) {
	      agent.addProperty("config.referenceFile", getPackagePath() + "/ReferenceConfig");
	    }
	  }

	  public void destroy() {
	    if (agent != null) {
	      agent.destroy();
	      agent = null;
	    }
	  }

	  abstract public void initOemVersion();

	  /**
	   * Wraps the host in an AgentModel with the connection chosen by snmpConnectionType. It
	   * registers this object for "setPerformed" events, which propertyChange answers by
	   * repainting the content.
	   */
	  protected AgentModel createAgent(InetAddress host)
	    throws SocketException
	  {
	    AgentModel agent = new AgentModel(host);

	    setConnection(agent, snmpConnectionType);

	    agent.addPropertyChangeListener("setPerformed", this);
	    return agent;
	  }

	  /**
	   * Must be called on the event thread. It runs the access check in the background behind a
	   * progress dialog, and done(), back on the event thread, shows either the main window or the
	   * retry panel.
	   */
	  private void activateApplicationThread()
	  {
	    assert (EventQueue.isDispatchThread());

	    new ProgressSwingWorker<Boolean, Void>(frame, true)
	    {
	      protected Boolean doInBackground() throws Exception
	      {
	        return Boolean.valueOf(Main.this.isAccessPossible());
	      }

	      protected void done() {
	        try {
	          // get() wraps a background exception in an ExecutionException. That lands in the
	          // second catch, which shows the frame and an error dialog, while a cancelled check
	          // only shows the frame.
	          if (((Boolean)get()).booleanValue())
	            Main.this.showMainWindow();
	          else {
	            Main.this.frame.setContentPane(Main.this.getNoAccessComponent());
	          }
	          Main.this.frame.setTitle(Main.this.getActivePanel().getFrameTitle());
	          Main.this.frame.setVisible(true);
	        } catch (CancellationException e) {
	          Main.this.frame.setVisible(true);
	        } catch (Exception e) {
	          Main.this.frame.setVisible(true);
	          BaseDialogUtilities.showExceptionDialog(Main.this.frame, e);
	        }
	      }
	    }
	    .execute();
	  }

	  /**
	   * Destroys the previous content when it is Disposable, then wraps contentPanel in a new
	   * pane. The mode switch goes at the bottom only when -XonOfflineMode was given. Pages are
	   * started and the default focus is set before the pane is installed.
	   */
	  private void showMainWindow()
	    throws Exception
	  {
	    Container oldContentPanel = this.frame.getContentPane();
	    if ((oldContentPanel instanceof Disposable)) {
	      ((Disposable)oldContentPanel).destroy();
	    }

	    JPanel pane = new JPanel(new BorderLayout());
	    pane.add("Center", this.contentPanel);

	    if (onOfflineMode) {
	      pane.add("South", getModePanel());
	    }
	    this.contentPanel.add("Center", newComponent());
	    getActivePanel().setPagesRunningStatus(true, this.agent);
	    getActivePanel().getActualComponent().setVisible(true);
	    showDefaultFocus();

	    this.frame.setContentPane(pane);
	    this.frame.setTitle(getActivePanel().getFrameTitle());
	    this.frame.setVisible(true);
	  }

	  /**
	   * The configuration is taken from the active panel before webIfMode changes, because
	   * getActivePanel returns the other panel afterwards. Cached agent data is dropped, and the
	   * offline panel receives the configuration both before and after its component is rebuilt.
	   */
	  private void setOffline()
	  {
	    try {
	      String config = getActivePanel().getConfig();
	      webIfMode = Mode.offline;
	      ResourceLoader.webIfMode = webIfMode;
	      System.out.println(config);
	      agent.deleteData();
	      getOfflinePanel().setConfig(config, null);
	      resetContentPanel(newComponent());
	      getOfflinePanel().setConfig(config, null);
	    } catch (Exception e) {
	      BaseDialogUtilities.showExceptionDialog(contentPanel, e);
	    }
	  }

	  /**
	   * Mirrors setOffline. It captures the offline configuration first, then switches the mode,
	   * rebuilds the component and hands the configuration to the online panel.
	   */
	  private void setOnline()
	  {
	    try {
	      String config = getActivePanel().getConfig();
	      webIfMode = Mode.online;
	      ResourceLoader.webIfMode = webIfMode;
	      System.out.println(config);
	      agent.deleteData();
	      resetContentPanel(newComponent());
	      getOnlinePanel().setConfig(config, null);
	    } catch (Exception e) {
	      BaseDialogUtilities.showExceptionDialog(contentPanel, e);
	    }
	  }

	  /**
	   * Replaces the single centred child and forces a relayout and repaint, so a mode switch
	   * shows at once.
	   */
	  private void resetContentPanel(Component comp) {
	    contentPanel.removeAll();
	    contentPanel.add("Center", comp);
	    contentPanel.invalidate();
	    contentPanel.repaint(500L);
	    contentPanel.updateUI();
	  }

	  public void showDefaultFocus()
	  {
	    getActivePanel().showDefaultFocus();
	  }

	  private void openLogConsole() {
	    JFrame f = new JFrame("LogConsole");
	    LoggerConsole c = new LoggerConsole(LogHelper.getLoggerConsoleTableModel());
	    LogHelper.addLoggerHandler(c);
	    f.getContentPane().add(c);
	    f.pack();
	    f.setVisible(true);
	  }

	  /**
	   * UDP uses the shared DatagramPacketConnection and the SNMP port (161 unless -Xport is
	   * given). HTTP and HTTPS get a new SNMPoverHTTPConnection on the matching web port. The V3
	   * engine is reset after every connection change.
	   */
	  private void setConnection(AgentModel agent, ConnectionType connectionType) {
	    PacketBasedConnection con = null;
	    if (connectionType.equals(ConnectionType.SNMP_OVER_UDP)) {
	      con = DatagramPacketConnection.getInstance();
	      agent.setSnmpPortNo(port);
	    } else {
	      agent.setSnmpPortNo(connectionType == ConnectionType.SNMP_OVER_HTTP ? httpPort : httpsPort);

	      con = new SNMPoverHTTPConnection(connectionType) {
	        // connectionClosed may be called off the event thread, so the aborted view is posted
	        // with invokeLater.
	        protected void connectionClosed(IOException e) {
	          EventQueue.invokeLater(new Runnable() {
	            public void run() {
	              Main.this.displayConnectionAborted();
	            }
	          });
	        }
	      };
	    }
	    agent.setConnection(con);
	    agent.resetV3Engine();
	  }

	  /**
	   * Offline mode needs no device and always returns true. Online, it logs in first for HTTPS,
	   * then reads the product code, then sets up page URLs. Any exception is logged at FINE and
	   * yields false. The method is synchronized, so concurrent checks run one at a time.
	   */
	  public synchronized boolean isAccessPossible() {
	    if (webIfMode == Mode.offline) {
	      return true;
	    }

	    try
	    {
	      if (snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS) {
	        login2HTTPS();
	      }

	      initSNMPStartParameter();
	      configureHTTPAccess();
	    } catch (Exception e) {
	      LOGGER.fine(e.toString());
	      return false;
	    }
	    LOGGER.info("received inital SNMP-Parameter over: " + this.agent.getConnection());
	    return true;
	  }

	  /**
	   * Only .properties bundles are considered, because the control is restricted to
	   * FORMAT_PROPERTIES. The locale also becomes the JPanel default, whose language writeIniFile
	   * saves as "lang".
	   */
	  public void initResourceBundle(Locale loc) {
	    JPanel.setDefaultLocale(loc);
	    this.bundle = ResourceBundle.getBundle("com.renvaza.deviceMgmt.products.WebIf.Texte", loc, ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	  }

	  /**
	   * Sets system properties that shared components read, and selects and creates the XML
	   * configuration factory before any panel is built.
	   */
	  private void initAppl()
	  {
	    System.setProperty("com.renvaza.components.modal", "glued");
	    System.setProperty("com.renvaza.components.optionPane.useOriginal", "false");
	    System.setProperty("com.renvaza.network.snmp.table.ignoreInvalidValue", "false");

	    System.setProperty("com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory", "com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl");
	    ConfigFactoryImpl.newFactory().createConfig();
	  }

	  /**
	   * The online panel always loads its table of contents. Offline support is derived from that
	   * tree having offline children, and only then is the offline panel given its table of
	   * contents, empty and reference configurations, and resources.
	   */
	  private void initPanel()
	    throws SAXException, JAXBException
	  {
	    onlinePanel = new OnlineWebPanel();
	    offlinePanel = new OfflineWebPanel();
	    onlinePanel.setActions(getActions());
	    offlinePanel.setActions(getActions());
	    getOfflinePanel().addPropertyChangeListener(this);
	    getOnlinePanel().addPropertyChangeListener(this);
	    getOnlinePanel().setTocFilePath(getPackagePath());
	    getOfflinePanel().setTocFilePath(getPackagePath());
	    getOnlinePanel().setTocFilename(getTocPath());
	    onlinePanel.loadResources();
	    this.offlineModeSupported = Boolean.valueOf(getOnlinePanel().rootEntry.hasOfflineChilds());
	    if (this.offlineModeSupported.booleanValue()) {
	      getOfflinePanel().setTocFilename(getTocPath());
	      getOfflinePanel().setEmptyConfigName(getPackagePath() + "/EmptyConfig");
	      getOfflinePanel().getConfiguration().setReferenceConfigFile(getPackagePath() + "/ReferenceConfig");
	      offlinePanel.loadResources();
	    }
	  }

	  /**
	   * Reads "<last package segment>.properties" next to the runtime class and passes its
	   * oem.product.name to both panels. Only an IOException is caught and printed, and any other
	   * failure propagates out of setup.
	   */
	  private void initProductName() {
	    Properties props = new Properties();
	    try {
	      props.load(getClass().getResourceAsStream(getDirectSubPackageName() + ".properties"));
	      String productName = props.get("oem.product.name").toString();
	      getOnlinePanel().setProductName(productName);
	      getOfflinePanel().setProductName(productName);
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }

	  /**
	   * For example, a class in package ...WebIf gets "WebIf.toc".
	   */
	  public String getTocPath() {
	    return getDirectSubPackageName() + ".toc";
	  }

	  /**
	   * With a null argument, the timeout is read from hmSec2WebLoginTimeoutWeb on the device. If
	   * that read fails, the method returns without starting the logouter. A non-null argument is
	   * used as given.
	   */
	  protected void initAutomaticLogout(Integer to)
	  {
	    Integer timeout;
	    if (to == null)
	    {
	      try {
	        DefaultMibTable table = new DefaultMibTable(agent, new String[] { "hmSec2WebLoginTimeoutWeb" });
	        table.refreshTable();
	        timeout = table.getEntry(new Oid(0)).getIntegerValue("hmSec2WebLoginTimeoutWeb"); }
	      catch (Exception e)
	      {
	        return;
	      }
	    }
	    else timeout = to;

	    autoLogouter.start(timeout.intValue());
	  }

	  /**
	   * Creates a new frame whose close button calls exit(0). A stored size that is not positive
	   * falls back to two thirds of the screen. A stored location must lie strictly inside the
	   * screen, or the frame is centred: a 1280x720 frame on a 1920x1080 screen goes to (320,180).
	   */
	  private void createFrame()
	  {
	    this.frame = new JFrame();
	    this.frame.getContentPane().setLayout(new BorderLayout());
	    this.frame.addWindowListener(this.wa = new WindowAdapter() {
	      public void windowClosing(WindowEvent e) {
	        Main.this.exit(0);
	      }
	    });
	    try
	    {
	      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	      if ((this.sizeOfWindow.getHeight() <= 0.0D) || (this.sizeOfWindow.getWidth() <= 0.0D))
	      {
	        setInitialFrameSize();
	      }
	      else this.frame.setSize(this.sizeOfWindow);
	      if ((this.locationOnScreen.x >= screenDim.width) || (this.locationOnScreen.x <= 0) || (this.locationOnScreen.y >= screenDim.height) || (this.locationOnScreen.y <= 0))
	      {
	        Dimension size = this.frame.getSize();
	        this.frame.setLocation((screenDim.width - size.width) / 2, (screenDim.height - size.height) / 2);
	      } else {
	        this.frame.setLocation(this.locationOnScreen);
	      }
	    }
	    catch (Exception ex) {
	      setInitialFrameSize();
	    }
	  }

	  /**
	   * Integer division keeps the size whole: a 1920x1080 screen gives 1280x720.
	   */
	  private void setInitialFrameSize() {
	    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	    screenDim.width = (screenDim.width * 2 / 3);
	    screenDim.height = (screenDim.height * 2 / 3);
	    this.frame.setSize(screenDim);
	  }

	  /**
	   * Fetches the view named by -XcontentTargetName. An AgentModelViewer is bound to the agent
	   * and loaded before it is returned.
	   */
	  protected Component createComponentFromTargetName() {
	    Component component = getViewResource().getView(contentTargetName);

	    if ((component instanceof AgentModelViewer)) {
	      ((AgentModelViewer)component).setAgent(agent);
	      ((AgentModelViewer)component).load();
	    }
	    return component;
	  }

	  /**
	   * Both panels get the applet context, so either mode can use it.
	   */
	  public void setAppletContext(AppletContext appletContext)
	  {
	    getOnlinePanel().setAppletContext(appletContext);
	    getOfflinePanel().setAppletContext(appletContext);
	  }

	  /**
	   * Adds a new component to the shared contentPanel and returns that panel, not the component.
	   */
	  public Component createComponent() throws Exception {
	    contentPanel.add(newComponent(), "Center");
	    return contentPanel;
	  }

	  /**
	   * A content target name bypasses the page panels. Otherwise the active panel is bound to the
	   * agent and the resource view, its pages are cleared, and its component is built for the
	   * agent's address.
	   */
	  private Component newComponent() throws Exception {
	    if (contentTargetName != null) {
	      return createComponentFromTargetName();
	    }

	    getActivePanel().setAgent(agent);
	    getActivePanel().setResourceView(getViewResource());
	    getActivePanel().clearPages();

	    return getActivePanel().createComponent(agent.getInetAddress());
	  }

	  /**
	   * Sets a static value, so it affects every MIB table entry in the process.
	   */
	  public static void setEnterpriseOid(String i_eoid)
	  {
	    DefaultMibTableEntry.ENTERPRISE_OID = new Oid(i_eoid);
	  }

	  private String getPackageName() {
	    return getClass().getPackage().getName();
	  }

	  /**
	   * Produces an absolute resource path: package com.renvaza.deviceMgmt.products.WebIf becomes
	   * "/com/renvaza/deviceMgmt/products/WebIf".
	   */
	  private String getPackagePath() {
	    return "/" + getPackageName().replace(".", "/");
	  }

	  /**
	   * Returns the text after the last dot, "WebIf" for the package above. This segment names the
	   * properties file, the table of contents and the product type.
	   */
	  private String getDirectSubPackageName() {
	    String packageName = getPackageName();
	    return packageName.substring(packageName.lastIndexOf(".") + 1);
	  }

	  private String getPropertyFileName()
	  {
	    return getDirectSubPackageName() + ".properties";
	  }

	  private String getResourceClassName() {
	    return getPackageName() + ".ResourceView";
	  }

	  /**
	   * Entry point for stand-alone use. -XignoreIniFile is found before the ini file is read, and
	   * the ini file is read before the full parse, so command-line values win over stored ones.
	   * All frame and agent work then runs synchronously on the event thread.
	   */
	  public void init(String[] args)
	  {
	    try
	    {
	      RepaintManager
	        .setCurrentManager(new CheckThreadViolationRepaintManager(false));
	      // Installs a repaint manager that checks which thread paints, and pushes a
	      // DebugEventQueue onto the system event queue.
	      java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new DebugEventQueue(200));

	      initOemVersion();
	      this.host = InetAddress.getByName("127.0.0.1");

	      parsePreArguments(args);
	      readIniFile();
	      parseArguments(args);

	      setupUI();

	      EventQueue.invokeAndWait(new UncheckedRunnable()
	      {
	        public void runUnchecked()
	          throws Exception
	        {
	          Main.this.createFrame();
	          Main.this.setup();
	          Main.this.buildMenuBar();
	          Main.this.agent.getSnmpConfig().addPropertyChangeListener(Main.this);
	          // Online mode starts auto-logout from the device's setting. Offline mode with
	          // support loads the optional -XscriptPath file into the offline panel and stops the
	          // logouter. Offline mode without support reports an error and ends the process.
	          if (Main.this.webIfMode.equals(Main.Mode.online)) {
	            Main.this.initAutomaticLogout(null); } else {
	            if ((Main.this.webIfMode.equals(Main.Mode.offline)) && (Main.this.offlineModeSupported.booleanValue())) {
	              String config = Main.this.scriptPath == null ? null : FileUtilities.fileToString(Main.this.scriptPath);
	              Main.this.getOfflinePanel().setConfig(config, Main.this.scriptPath);
	              Main.this.autoLogouter.stop();
	            } else {
	              System.setProperty("com.renvaza.components.optionPane.useOriginal", "true");
	              BaseDialogUtilities.showExceptionDialog(null, new RuntimeException("Offline mode not supported"));

	              System.exit(0);
	            }
	          }
	          // Later changes to the device's web login timeout reach propertyChange, which
	          // restarts or ends the session.
	          Main.this.agent.addPropertyChangeListener("hmSec2WebLoginTimeoutWeb", Main.this);
	          Main.this.activateApplicationThread();
	        }
	      });
	    }
	    catch (final Throwable e1) {
	      EventQueue.invokeLater(new Runnable()
	      {
	        public void run() {
	          System.setProperty("com.renvaza.components.optionPane.useOriginal", "true");
	          BaseDialogUtilities.showExceptionDialog(null, e1, "Cannot initialize Program");

	          System.exit(0);
	        }
	      });
	    }
	  }

	  /**
	   * Lazily creates the shared action set that initPanel hands to both panels.
	   */
	  private GUIActions getActions() {
	    if (this.actions == null) {
	      this.actions = new GUIActions();
	    }
	    return this.actions;
	  }

	  /**
	   * Creates a new action set on each call, because the frame is rebuilt after language or SNMP
	   * changes. The preference menu is hidden in multi mode or with -XshowNoPreferenceMenu. The
	   * listener handles the log window and exit actions.
	   */
	  protected void buildMenuBar() {
	    this.actions = new GUIActions();
	    this.onlinePanel.setActions(this.actions);
	    this.offlinePanel.setActions(this.actions);

	    boolean showPrefMenu = (!multiMode) && (showPreferenceMenu);

	    boolean isTargetNull = this.contentTargetName == null;
	    getActivePanel().buildMenuBar(this.frame, showPrefMenu, log, isTargetNull);
	    this.actions.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        if (e.getSource().equals(Main.this.actions.openLogWindow))
	          Main.this.openLogConsole();
	        else if (e.getSource().equals(Main.this.actions.exitApplication))
	          Main.this.exit(0);
	      }
	    });
	  }

	  /**
	   * Offline mode prints the current configuration first. Then it saves window geometry while
	   * the frame still exists, stops the pages, disposes of the frame and releases the agent.
	   * Unless running in multi mode, it clears the global MIB and ends the process.
	   */
	  protected void exit(int exitCode)
	  {
	    if (webIfMode == Mode.offline)
	      try {
	        System.out.println(getOfflinePanel().getConfig());
	      } catch (Exception e) {
	        e.printStackTrace();
	        System.out.println("Configuration is invalid: ");
	      }
	    writeIniFile();

	    setPagesRunningStatus(false);

	    Container oldContentPanel = this.frame.getContentPane();
	    if ((oldContentPanel != null) && ((oldContentPanel instanceof AgentModelViewer))) {
	      ((AgentModelViewer)oldContentPanel).destroy();
	    }

	    this.frame.getContentPane().removeAll();
	    this.frame.removeWindowListener(this.wa);
	    this.frame.dispose();
	    this.frame = null;

	    if (this.agent != null) {
	      this.agent.getSnmpConfig()
	        .removePropertyChangeListener(this);

	      this.agent.destroy();
	      this.agent = null;
	    }

	    if (!multiMode) {
	      Mib.setMib(null);
	      System.exit(0);
	    }
	  }

	  /**
	   * Creates a new Mib and registers it as the process-wide instance before returning it.
	   */
	  protected Mib getMib() {
	    Mib aMib = new Mib();
	    Mib.setMib(aMib);
	    return aMib;
	  }

	  /**
	   * Loads mib.xml next to the runtime class and ignores repeated definitions. It then obtains
	   * the OEM product defaults, falling back to ProductDefaults, and adapts MIB attributes to
	   * this product type.
	   */
	  private void loadMibDefinitions() throws Exception {
	    this.mib = getMib();
	    Properties p = new Properties();
	    p.put("ignoreMultipleDefinitions", "true");
	    MIBLoader.loadXML(this.mib, getClass().getResourceAsStream("mib.xml"), p);

	    this.productDefaults = ((ProductDefaults)CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults()));

	    this.productDefaults.adaptMibAttributes(getType());
	  }

	  private void parseArguments(String[] args)
	  {
	    int i = -1;
	    try {
	      while (++i != args.length)
	        {
	          if (args[i].equals("-XnoTranslation")) {
	            setTranslationMode(false);
	          }
	          else if (args[i].equals("-Xproxy.Host")) {
	            this.proxyHost = args[(++i)];
	          }
	          else if (args[i].equals("-Xproxy.Port")) {
	            this.proxyPort = args[(++i)];
	          }
	          else if (args[i].equals("-XshowNoPreferenceMenu")) {
	            this.showPreferenceMenu = false;
	          }
	          else if (args[i].equals("-XcontentTargetName")) {
	            this.contentTargetName = args[(++i)];
	          } else {
	            if (args[i].equals("-XtoolBarTextPosition")) {
	              // The value of -XtoolBarTextPosition is skipped and not used.
	              ++i; continue;
	            }
	            if (args[i].equals("-XfontSize")) {
	              ++i;

	              this.fontSize = new Integer(args[i]);
	            }
	            else if (args[i].equals("-c")) {
	              ++i;

	              this.community = args[i];
	            }
	            else if (args[i].equals("-user")) {
	              ++i;

	              this.loginName = args[i];
	            }
	            else if (args[i].equals("-XmetalLF")) {
	              this.useMetalLF = true;
	            }
	            else if (args[i].equals("-a")) {
	              ++i;

	              this.host = InetAddress.getByName(args[i]);
	            }
	            else if (args[i].equals("-Xtimeout")) {
	              ++i;

	              this.timeout = new Integer(Integer.parseInt(args[i]));
	            }
	            else if (args[i].equals("-Xretries")) {
	              ++i;

	              this.retries = new Integer(Integer.parseInt(args[i]));
	            }
	            else if (args[i].equals("-Xport")) {
	              ++i;

	              this.port = Integer.parseInt(args[i]);
	            }
	            else if (args[i].equals("-XrunMultiMode")) {
	              this.multiMode = true;
	            }
	            else if (args[i].equals("-XsnmpV1")) {
	              this.snmpV3Enabled = false;
	            }
	            else if (args[i].equals("-XignoreIniFile")) {
	              this.ignoreIniFile = true;
	            }
	            else if (args[i].equals("-XscriptPath")) {
	              this.scriptPath = args[(++i)];
	            } else {
	              if (args[i].equals("-Xoffline")) {
	                this.webIfMode = Mode.offline;
	                ResourceLoader.webIfMode = this.webIfMode;
	                continue;
	              }
	              if (args[i].equals("-Xlog")) {
	                this.log = true;
	                continue;
	              }
	              if (args[i].equals("-Xeoid")) {
	                setEnterpriseOid(args[(++i)]);
	                continue;
	              }
	              if (args[i].equals("-XonOfflineMode")) {
	                this.onOfflineMode = true;
	                continue;
	              }
	              if (args[i].equals("-XnoWatchdog")) {
	                setNoWatchdog(true);
	                continue;
	              }
	              if (args[i].equals("-XdocumentBase")) {
	                try {
	                  setDocumentBase(new URL(args[(++i)]));
	                } catch (MalformedURLException e) {
	                  // A malformed URL prints the extended option help, which exits the process.
	                  usageForExtendedOptions(); break;
	                }

	              } else {
	                if (args[i].equals("-XsnmpLogging")) {
	                  showSNMPLogging();
	                  continue;
	                }

	                // Each help option and any unrecognised argument other than -l ends in
	                // usage(), which exits. -l consumes the next argument as a language code.
	                if (args[i].equals("-?")) usage();
	                if (args[i].equals("-h")) usage();
	                if (args[i].equals("-X")) usageForExtendedOptions();
	                if (args[i].equals("-l"))
	                  interpreteLanguageCode(args[(++i)]);
	                else
	                  usage();
	              }
	            }
	          }
	        }
	    } catch (Exception e) {
	      System.err.println("Unknown or wrong arguments: " + e);
	      usage();
	    }

	    // When neither the ini file nor -l picked a language, the default locale's bundle is
	    // loaded.
	    if (this.bundle == null)
	      initResourceBundle(Locale.getDefault());
	  }

	  /**
	   * Enables FINE logging on the SNMP message logger and keeps its handler, so that newAgent
	   * can link it to the agent's configuration.
	   */
	  private void showSNMPLogging()
	  {
	    Logger l = LogHelper.getLogger("com.renvaza.snmp.msglogger");
	    l.setLevel(Level.FINE);
	    l.addHandler(this.msgLogger = new SNMPMessageTableHandler());
	  }

	  /**
	   * Scans every argument only for -XignoreIniFile, because readIniFile must know it before the
	   * full parse.
	   */
	  private void parsePreArguments(String[] args) {
	    int i = -1;
	    do {
	      i++; if (i == args.length) break;
	      if (args[i].equals("-XignoreIniFile")) {
	        this.ignoreIniFile = true;
	      }
	    }
	    while (true);
	  }

	  /**
	   * Prints the standard options and exits.
	   */
	  public static void usage()
	  {
	    System.err.println(
	      "Program-Options: \n" +
	      "-c <community/password for pdu>\n" +
	      "-user <username for SNMPv3>\n" +
	      "-a <agent-ipaddress>\n" +
	      "-l <en / de>\tLanguagecode from ISO-639]\n" +
	      "-? -h\tshow this help\n" +
	      "-X print help on non standard options\n");

	    System.exit(0);
	  }

	  public static void usageForExtendedOptions() {
	    System.err.println(
	      "-XmetalLF (use metal Look & Feel)\n" +
	      "-Xport <portNr>\n" +
	      "-Xretries for pdus <retry count>\n" +
	      "-Xtimeout for pdus <timeout in 1/10 sec>\n" +
	      "-XcontentTargetName <target-name>\n" +
	      "-Xproxy.Host <host>\n" +
	      "-Xproxy.Port <port>\n" +

	      "-Xport <port>\n" +
	      "-XdocumentBase <URL>\n" +
	      "-XrunMultiMode\n" +
	      "-XnoTranslation (shows the token in the WebInterface)\n" +
	      "-XsnmpV1\n" +
	      "-XignoreIniFile\n" +
	      "-Xeoid\n" +

	      "-Xoffline\n" +
	      "-XonOfflineMode (shows the On/Offline Switch at the Bottom " +
	      "of the MainWindow)\n" +
	      "-XsnmpLogging\n" +
	      "-Xlog"
	      );

	    System.exit(0);
	  }

	  /**
	   * For example user.home/<company.subdir>/WebApplets/WebIf.properties, built with the
	   * platform separator.
	   */
	  protected String getApplicationPropertyFileName() {
	    String sep = System.getProperty("file.separator");

	    return getApplicationPropertyAbsolutePath() + sep + getPropertyFileName();
	  }

	  private String getApplicationPropertyAbsolutePath() {
	    String sep = System.getProperty("file.separator");
	    return System.getProperty("user.home") + sep + CompanyDefaults.getString("company.subdir") + sep + "WebApplets";
	  }

	  /**
	   * Skipped when the ini file is ignored or no frame exists. It saves the agent address, the
	   * community (the authentication password under SNMPv3, the get community otherwise) and the
	   * username, and drops null values. A new Properties object is stored, so keys not listed
	   * here, such as frame geometry and lang, are not kept.
	   */
	  private void writeConfigParameterToIniFile()
	  {
	    Properties props = new Properties();
	    String[][] t;
	    if ((this.ignoreIniFile) || (this.frame == null)) {
	      return;
	    }

	    String community = null;
	    if (snmpV3Enabled)
	    {
	      community = this.agent.getSnmpConfig().getAuthenticationPassword();
	    }
	    else community = this.agent.getSnmpConfig().getGetCommunity();
	    try
	    {
				t = new String[][] { 
									{ PROPNAME_AGENT_IPADDRESS, this.agent.getInetAddress().getHostAddress() },
								    { PROPNAME_AGENT_COMMUNITY, community },
								    { PROPNAME_AGENT_LOGIN_NAME, this.agent.getSnmpConfig().getUsername() } };

			for (int i = 0; i < t.length; i++) {
				if (t[i][1] != null) {
					props.put(t[i][0], t[i][1]);
				}
			}

			FileOutputStream out = openApplicationPropertyFile();
			props.store(out, "");
			out.close();
	    } catch (Exception e) {
	      BaseDialogUtilities.showExceptionDialog(this.frame, e, "Can't write property-File"); }
	  }

	  /**
	   * Creates the directory chain when it is missing, then opens the file for overwriting.
	   */
	  private FileOutputStream openApplicationPropertyFile()
	    throws FileNotFoundException
	  {
	    File dir = new File(getApplicationPropertyAbsolutePath());
	    dir.mkdirs();
	    return new FileOutputStream(getApplicationPropertyFileName());
	  }

	  /**
	   * A missing file starts empty, but any other read error skips saving. The stored agent keys
	   * are written back unchanged, while frame geometry and language come from the current
	   * window. getLocationOnScreen needs a showing frame, or it throws, and that exception ends
	   * in the error dialog.
	   */
	  private void writeIniFile() {
	    String loginName = "";

	    String username = "";
	    String password = "";

	    if (this.ignoreIniFile) {
	      return;
	    }
	    Properties props = null;
	    try {
	      props = new Properties();
	      FileInputStream in = new FileInputStream(getApplicationPropertyFileName());
	      props.load(in);
	      in.close();
	    } catch (FileNotFoundException e) {
	    }
	    catch (IOException e) {
	      return;
	    }
	    try
	    {
	      String[][] t;
	      password = props.getProperty("agent.ipAddress");
	      username = props.getProperty("agent.community");
	      loginName = props.getProperty("agent.loginName");
	      Point loc = this.frame.getLocationOnScreen();

	      Dimension size = this.frame.getSize();

	      t = new String[][] { 
	        { "agent.ipAddress", password }, 
	        { "agent.community", username }, 
	        { "agent.loginName", loginName }, 
	        { "ApplicationFrame.width", Integer.toString(size.width) }, 
	        { "ApplicationFrame.height", Integer.toString(size.height) }, 
	        { "ApplicationFrame.x", Integer.toString(loc.x) }, 
	        { "ApplicationFrame.y", Integer.toString(loc.y) }, 
	        { "lang", JPanel.getDefaultLocale().getLanguage() } };

	      for (int i = 0; i < t.length; i++) {
	        if (t[i][1] != null) {
	          props.put(t[i][0], t[i][1]);
	        }
	      }

	      FileOutputStream out = openApplicationPropertyFile();
	      props.store(out, "");
	      out.close();
	    } catch (Exception e) {
	      BaseDialogUtilities.showExceptionDialog(this.frame, e, "Can't write property-File");
	    }
	  }

	  /**
	   * Applies the stored values in order. Language, host, community and login name come first,
	   * and each is used only when present. A missing geometry key makes parseInt throw, which
	   * silently stops the read but keeps the values already applied.
	   */
	  private void readIniFile() {
	    Properties properties = new Properties();
	    if (this.ignoreIniFile) return;
	    try
	    {
	      FileInputStream in = new FileInputStream(getApplicationPropertyFileName());
	      properties.load(in);
	      in.close();

	      Object loc = properties.getProperty("lang");
	      if (loc != null) {
	        interpreteLanguageCode(loc.toString());
	      }

	      String host = properties.getProperty("agent.ipAddress");
	      if (host != null) {
	        this.host = InetAddress.getByName(host);
	      }

	      String community = properties.getProperty("agent.community");
	      if (community != null) {
	        this.community = community;
	      }

	      String loginName = properties.getProperty("agent.loginName");
	      if (loginName != null) {
	        this.loginName = loginName;
	      }
	      this.locationOnScreen.x = Integer.parseInt(properties.getProperty("ApplicationFrame.x"));

	      this.locationOnScreen.y = Integer.parseInt(properties.getProperty("ApplicationFrame.y"));

	      this.sizeOfWindow.width = Integer.parseInt(properties.getProperty("ApplicationFrame.width"));

	      this.sizeOfWindow.height = Integer.parseInt(properties.getProperty("ApplicationFrame.height"));
	    }
	    catch (Exception e)
	    {
	    }
	  }

	  /**
	   * PropFrameTitle updates the title. PropLanguage and PropSnmpConfig rebuild the frame and
	   * rerun the access check, and PropSnmpConfig also retargets the agent and saves it to the
	   * ini file. Events from the agent either repaint the content or act on the login timeout.
	   */
	  public void propertyChange(final PropertyChangeEvent evt) {
	    final String propName = evt.getPropertyName();
	    Object source = evt.getSource();

	    if (propName.equals("PropFrameTitle"))
	      this.frame.setTitle(getActivePanel().getFrameTitle());
	    else if (propName.equals("PropLanguage")) {
	      Locale selLocale = (Locale)evt.getNewValue();

	      getActivePanel().clearPages();
	      agent.deleteData();

	      initResourceBundle(selLocale);
	      HelpWindow.destroy();
	      this.frame.dispose();
	      this.contentPanel = new JPanel(new BorderLayout());
	      createFrame();
	      buildMenuBar();
	      activateApplicationThread();
	    } else {
	      if (propName.equals("PropSnmpConfig")) {
	        this.agent.setSnmpConfig((SnmpConfigurationEntry)evt
	          .getNewValue());
	        this.agent.setInetAddress(((SnmpConfigurationEntry)evt
	          .getNewValue()).getTarget());
	        getActivePanel()
	          .clearPages();

	        this.agent.deleteData();
	        this.frame.setTitle(getActivePanel().getFrameTitle());

	        writeConfigParameterToIniFile();
	        this.frame.dispose();
	        this.contentPanel = new JPanel(new BorderLayout());
	        createFrame();
	        buildMenuBar();
	        getOnlinePanel().setSNMPv3(this.frame, this.snmpV3Enabled);

	        setupAgent();

	        activateApplicationThread();
	      } else if (source.equals(this.agent))
	      {
	        if (propName.equals("setPerformed")) {
	          this.contentPanel.repaint();
	        } else {
	          if (!propName.equals("hmSec2WebLoginTimeoutWeb"))
	            return;
	          // A timeout of -1 logs out at once, a changed value restarts the logout timer, and
	          // an unchanged value is ignored.
	          if (evt.getNewValue().equals(new Integer(-1)))
	            showAfterLogoutPanel();
	          else if (!evt.getNewValue().equals(evt.getOldValue())) {
	            initAutomaticLogout((Integer)evt.getNewValue());
	          }
	        }
	      }
	    }
	  }

	  public void setHost(InetAddress host)
	  {
	    this.host = host;
	  }

	  public void setCommunity(String community) {
	    this.community = community;
	  }

	  /**
	   * Splits the code on "_" into language, country and variant. "de_CH" becomes
	   * Locale("de","CH",""), while "en" or "en_US" selects Locale.ROOT because the language is
	   * English. An empty code also defaults to English and so to ROOT.
	   */
	  private void interpreteLanguageCode(String token) {
	    StringTokenizer tokens = new StringTokenizer(token, "_");

	    String language = Locale.ENGLISH.getLanguage();
	    String country = "";
	    String variant = "";

	    if (tokens.hasMoreTokens()) {
	      language = tokens.nextToken();
	    }
	    if (tokens.hasMoreTokens()) {
	      country = tokens.nextToken();
	    }
	    if (tokens.hasMoreTokens()) {
	      variant = tokens.nextToken();
	    }

	    initResourceBundle(language.equals(Locale.ENGLISH.getLanguage()) ? Locale.ROOT : new Locale(language, country, variant));
	  }

	  /**
	   * Clears the whole root pane of the content and fills it with one borderless button labelled
	   * with the localized connection-aborted text.
	   */
	  private void displayConnectionAborted() {
	    JRootPane rootPane = SwingUtilities.getRootPane(this.contentPanel);
	    rootPane.removeAll();
	    rootPane.setLayout(new BorderLayout());
	    JButton aborted = new JButton(com.renvaza.deviceMgmt.dialog.Utilities.getString("T_CONNECTION_ABORTED"));
	        aborted.setBorder(null);
	        rootPane.add(aborted);

	        rootPane.revalidate();
	        rootPane.repaint();
	  }

	  /**
	   * Clears the root pane in the same way and fills it with one borderless button that has no
	   * text.
	   */
	  private void showAfterLogoutPanel() {
	    JRootPane rootPane = SwingUtilities.getRootPane(this.contentPanel);
	    rootPane.removeAll();
	    rootPane.setLayout(new BorderLayout());

	    JButton ol = new JButton();
	    ol.setBorder(null);
	    rootPane.add(ol);

	    rootPane.revalidate();
	    rootPane.repaint();
	  }

	  public static enum Mode
	  {
	    online, offline;
	  }

	  /**
	   * Built lazily on first use and reads its texts from bundle, so initResourceBundle must
	   * already have run. The retry button drops cached data, reapplies the product setup and runs
	   * the access check again.
	   */
	  private class NoAccessComponent extends JPanel
	    implements ActionListener
	  {
	    private NoAccessComponent()
	    {
	      JButton button = new JButton(Main.this.bundle.getString("RETRY"));
	      add(new JLabel(Main.this.bundle.getString("ACCESS_NOT_ALLOWED")));
	      add(button);

	      button.addActionListener(this);
	    }

	    public void actionPerformed(ActionEvent e) {
	      Main.this.agent.deleteData();
	      Main.this.setupAgent();
	      Main.this.activateApplicationThread();
	    }
	  }
}
