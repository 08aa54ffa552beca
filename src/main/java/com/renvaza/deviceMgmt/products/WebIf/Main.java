/*
 * Runs a Swing device-management window for one agent, reached over SNMP either directly by UDP or
 * tunnelled over HTTP or HTTPS, and can switch to an offline editor for a configuration script.
 * Startup reads a per-user properties file and the command-line options, then on the event thread
 * builds the frame, both panels, the agent and the MIB definitions, after which a background
 * worker checks access and fills the window. The online and offline panels share one GUIActions
 * object and one contentPanel, and webIfMode decides which panel getActivePanel returns, so most
 * calls act on the current mode. Property changes from the panels, the SNMP configuration and the
 * agent all arrive in propertyChange, which rebuilds the frame, resets the agent or restarts the
 * auto-logout timer. Subclasses supply initOemVersion and may override createAgent, getMib and
 * exit.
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
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandGeneratorChannel;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.socks.Proxy;
import com.renvaza.network.socks.Socks5DatagramSocket;
import com.renvaza.network.utils.PortConstants;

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
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class Main  implements PropertyChangeListener
{
	private      static final Logger       LOGGER              = LogHelper.getLogger("com.renvaza.deviceMgmt.products.WebIf");
	protected    MIBResource               mibResource;
	private      ViewResource              viewResource;
	protected    Mib                       mib;
	private      SNMPMessageTableHandler   msgLogger;
	private static Logger                  msgLoggerLogger;
	protected    AgentModel                agent;
	/**
	 * Keys of the per-user properties file. readIniFile reads them before parseArguments runs, so
	 * command-line options override stored values; writeIniFile and writeConfigParameterToIniFile
	 * store them again.
	 */
	private static final String            PROPNAME_AGENT          = "agent";
	private static final String            PROPNAME_AGENT_LOGIN_NAME          = "agent.loginName";
	private static final String            PROPNAME_AGENT_COMMUNITY          = "agent.community";
	private static final String            PROPNAME_AGENT_IPADDRESS  = "agent.ipAddress";
	private static final String            PROPNAME_FRAME          = "ApplicationFrame";
	private static final String            PROPNAME_FRAME_WIDTH    = "ApplicationFrame.width";
	private static final String            PROPNAME_FRAME_HEIGHT   = "ApplicationFrame.height";
	private static final String            PROPNAME_FRAME_X        = "ApplicationFrame.x";
	private static final String            PROPNAME_FRAME_Y        = "ApplicationFrame.y";
	private static final String            PROPNAME_LANG           = "lang";
	private        GUIActions              actions;
	private        ProductDefaults         productDefaults;
	/**
	 * When true, exit tears down the frame and agent but neither clears the global Mib nor ends
	 * the JVM, and buildMenuBar leaves out the preference menu.
	 */
	private        boolean                 multiMode = false;
	private        boolean                 noWatchdog = false;
	private        boolean                 showPreferenceMenu = true;
	private        boolean                 log = false;

	/**
	 * Set by -XonOfflineMode; only then does showMainWindow add the online/offline radio buttons
	 * below the content.
	 */
	private        boolean                 onOfflineMode = false;
	private        WindowAdapter           windowAdapter;
	/**
	 * Defaults to SNMPv3 and is cleared by -XsnmpV1. When set, newAgent configures MD5/DES with
	 * the community string, and initSNMPStartParameter probes which privacy setting the device
	 * accepts.
	 */
	protected      boolean                 snmpV3Enabled = true;

	private 	String loginName = "user";
	/**
	 * Null means the agent keeps its own defaults, because newAgent applies these only when set;
	 * the usage text gives the timeout in tenths of a second.
	 */
	private Integer retries;
	private Integer timeout;
	/**
	 * Restored from the properties file. Zero or out-of-screen values make createFrame fall back
	 * to a default size or a centred position.
	 */
	private Point locationOnScreen = new Point();
	private Dimension sizeOfWindow = new Dimension();
	private boolean ignoreIniFile = false;

	private boolean useMetalLF = false;
	private String proxyHost;
	private String proxyPort;
	private int port = PortConstants.SNMP_PORT;
	private int httpsPort = PortConstants.HTTPS_PORT;
	private int httpPort = PortConstants.HTTP_PORT;
	/**
	 * Stays UDP unless setDocumentBase sees an http or https URL. It selects the connection class
	 * in setConnection and decides whether isAccessPossible logs in over HTTP first.
	 */
	private ConnectionType snmpConnectionType = ConnectionType.SNMP_OVER_UDP;
	public InetAddress host;
	private URL documentBase = null;
	public String community = "public";
	private Integer fontSize;
	protected JFrame frame;
	/**
	 * On timeout the whole root pane is replaced through showAfterLogoutPanel; initAutomaticLogout
	 * starts it, and offline mode stops it.
	 */
	private AutoLogouter autoLogouter = new AutoLogouter()
	{
		@Override
		void doAfterTimeout() {
			showAfterLogoutPanel();
		}
	};

	/**
	 * Set by -XcontentTargetName. The window then shows only that single view from the
	 * ViewResource instead of the page tree, and buildMenuBar passes false as its last flag.
	 */
	private String contentTargetName;
	protected ResourceBundle bundle;
	private        OnlineWebPanel onlinePanel;
	private OfflineWebPanel offlinePanel;
	private JRadioButton onlineRadioButton = new JRadioButton("Online");
	private JRadioButton offlineRadioButton = new JRadioButton("Offline");
	private String scriptPath;
	/**
	 * Boxed flag filled by initPanel from the table of contents. newAgent and init read it after
	 * setup has run initPanel.
	 */
	private Boolean offlineModeSupported;
    /**
     * Holds the current view in its centre. Language and SNMP-config changes replace it with a new
     * panel before the frame is rebuilt.
     */
    private JPanel contentPanel = new JPanel(new BorderLayout());
	private Mode webIfMode = Mode.online;
	private NoAccessComponent noAccessComponent;

	public enum Mode {
		online,
		offline
	}

	/**
	 * Loads the class named ResourceView from the concrete subclass's package by reflection, so
	 * each product package needs one with a public no-argument constructor. Any failure becomes a
	 * RuntimeException naming that class; success is cached for later calls.
	 */
	private ViewResource getViewResource()
	{
		if(viewResource == null)
		{
			try
			{
				viewResource = (ViewResource)Class.forName(getResourceClassName()).newInstance();
			}
			catch(Exception e)
			{
				throw new RuntimeException("ViewResource cannot be created <" + getResourceClassName() + ">", e);
			}
		}
		return viewResource;
	}

	/**
	 * Logs in through the HTTP tunnel with the configured user name and the privacy password, then
	 * copies what the device reports back into the SNMP config: the user name if one is given, and
	 * the security level mapped to protocols. NO_AUTH_NO_PRIV clears both protocols, AUTH_NO_PRIV
	 * sets MD5, and any other level sets DES while leaving authentication unchanged. A requested
	 * password change is thrown as a LoginException so isAccessPossible can prompt for a new
	 * password.
	 */
	private void login4SnmpOverHTTP() throws SAXException, IllegalArgumentException, LoginException
	{
		SNMPoverHTTPConnection snmpOverHTTPConnection = (SNMPoverHTTPConnection)agent.getConnection();
		SnmpConfigurationEntry config = agent.getSnmpConfig();
		// The target port follows the transport: httpsPort for HTTPS, otherwise httpPort.
		int port = (snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS)? httpsPort : httpPort;
		TAddress target = new TAddress(config.getTarget(), port);
		ConnectionInfo connectionInfo = snmpOverHTTPConnection.login(target, config.getUsername(), config.getPrivacyPassword());
		if(connectionInfo.isPwChangeRequested()) throw new LoginException(LoginException.Type.PASSWORD_CHANGE_REQUESTED);
		if(connectionInfo.getUsername() != null) config.setUsername(connectionInfo.getUsername());
		if(connectionInfo.getSecLevel() != null) {
			if(connectionInfo.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV) {
				config.setAuthentication("");
				config.setPrivacy("");
			} else if(connectionInfo.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV) {
				config.setAuthentication("MD5");
			} else {
				config.setPrivacy("DES");
			}
		}
		LOGGER.info("Successfully logged in with SNMP over HTTPS");
	}

	/**
	 * Reads the product type from the scalar hmSysProduct and hands it to productDefaults, which
	 * adapts the agent and the MIB attributes. With SNMPv3 the first read is tried without
	 * privacy; if it fails for any reason the read is repeated with DES, and a second failure
	 * propagates to isAccessPossible, which reports denied.
	 */
	private void initSNMPStartParameter() throws InterruptedException, SnmpException, AttributeNotDefinedException
	{
		initOemVersion();
		
		MibTable sysTable = new DefaultMibTable(agent, new String[]{"hmSysProduct"});
		
		if(snmpV3Enabled)
		{
			agent.getSnmpConfig().setPrivacy("");
			
			try
			{
				sysTable.refreshTable();
			}
			catch(Exception e)
			{
				// retry with DES privacy
				agent.getSnmpConfig().setPrivacy("DES");
				sysTable.refreshTable();
			}
		}
		else
			sysTable.refreshTable();

		// Oid 0 addresses the scalar instance. The value is cast to Integer, so a non-integer
		// value throws a ClassCastException, and the intValue call on the next lines throws if it
		// is null.
		Integer type = (Integer)sysTable.createEntry(new Oid(0)).reloadValue("hmSysProduct");
		productDefaults.adaptAgent(type, agent);
		productDefaults.adaptMibAttributes(type.intValue());
	}

	/**
	 * Applet lifecycle hooks: init and destroy do nothing here, while start and stop switch the
	 * running status of both panels' pages.
	 */
	public void init(JApplet applet)
	{
	}

	public void start(JApplet applet)
	{
		setPagesRunningStatus(true);
		// running pages hide the active one: shown again as in showMainWindow, if the access check gave the applet its tree
		if(contentTargetName == null && contentPanel.getComponentCount() > 0) getActivePanel().getActualComponent().setVisible(true);
	}

	public void stop(JApplet applet)
	{
		setPagesRunningStatus(false);
	}

	public void destroy(JApplet applet)
	{
	}

	/**
	 * Builds the single view named by contentTargetName and records it as the tree book's last
	 * visible component. An AgentModelViewer is given the agent and loads its data at once. The
	 * cast requires the view resource to return a JComponent for that name.
	 */
	protected Component createComponentFromTargetName() {
		Component view = getViewResource().getView(contentTargetName);
		getActivePanel().getTreeBookModel().lastVisibleComponent = (JComponent) view;
		if(view instanceof AgentModelViewer) {
			((AgentModelViewer) view).setAgent(agent);
			((AgentModelViewer) view).load();
		}
		return view;
	}

	/**
	 * Both panels must already exist, so this works only after setup has run initPanel.
	 */
	public void setAppletContext(AppletContext context)
	{
		getOnlinePanel().setAppletContext(context);
		getOfflinePanel().setAppletContext(context);
	}

	/**
	 * Puts a freshly built view into contentPanel and returns the panel itself, for callers that
	 * embed the content rather than use the frame.
	 */
	public Component createComponent() throws Exception
	{
		contentPanel.add(newComponent(), BorderLayout.CENTER);
        return contentPanel;
	}

	/**
	 * Points the active panel at the current agent, then either builds the single target view or
	 * installs the view resource, clears the panel's old pages and builds its full component for
	 * the agent's address. It runs again on every mode switch and window rebuild, so the pages
	 * from the previous build are cleared first.
	 */
	private Component newComponent() throws Exception
	{
		getActivePanel().setAgent(agent);
		if(contentTargetName != null) {
			return createComponentFromTargetName();
		} else {
			getActivePanel().setResourceView(getViewResource());
			getActivePanel().clearPages();
			return getActivePanel().createComponent(agent.getInetAddress());
		}
	}

	/**
	 * Sets a global on DefaultMibTableEntry, so it affects every table entry in the JVM, not just
	 * this window.
	 */
	public static void setEnterpriseOid(String oid)
	{
		DefaultMibTableEntry.ENTERPRISE_OID = new Oid(oid);
	}

	private String getPackageName()
	{
		return getClass().getPackage().getName();
	}

	/**
	 * Turns the subclass's package into a classpath path; for example, package a.b.Xyz becomes
	 * /a/b/Xyz. The HTML files, TOC and reference and empty configs are looked up under it.
	 */
	private String getPackagePath()
	{
		return "/" + getPackageName().replace(".", "/");
	}

	/**
	 * Last package segment; for example, a.b.Xyz gives Xyz. That segment names the Xyz.properties
	 * file, the Xyz.toc file and the ProductDefaults.Type returned by getType.
	 */
	private String getDirectSubPackageName()
	{
		String packageName = getPackageName();
		return packageName.substring(packageName.lastIndexOf(".") + 1);
	}

	private String getPropertyFileName()
	{
		return getDirectSubPackageName() + ".properties";
	}

	private String getResourceClassName()
	{
		return getPackageName() + ".ResourceView";
	}

	/**
	 * The order of startup matters. parsePreArguments only picks up -XignoreIniFile, so
	 * readIniFile knows whether to load stored values, and parseArguments runs afterwards so
	 * options override them. The look and feel is set before any frame exists, and the frame is
	 * then built on the event thread with invokeAndWait. Any failure, including one inside the
	 * event-thread block, is shown in a dialog and ends the process.
	 */
	public void init( final String[] args)
	{
        try
		{
			// Installs the diagnostic repaint manager and event queue before any component is
			// created, so every later component goes through them.
			RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager(false));
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(new DebugEventQueue(200));

			initOemVersion();
			host = InetAddress.getByName("127.0.0.1");

			parsePreArguments(args);
			readIniFile();
			parseArguments(args);
			setupUI();

			EventQueue.invokeAndWait(new UncheckedRunnable()
			{
				@Override
                public void runUnchecked() throws Exception
				{
					createFrame();
					setup();
					buildMenuBar();
					// Main also listens to every property of the SNMP configuration, so changes
					// there reach propertyChange.
					agent.getSnmpConfig().addPropertyChangeListener(Main.this);

					// Online mode starts the logout timer from the device's timeout value. Offline
					// mode loads the script named by -XscriptPath (or none) into the offline panel
					// and stops the timer. If the TOC has no offline pages, offline mode ends with
					// an error dialog.
					if(webIfMode.equals(Mode.online))
					{
						initAutomaticLogout(null);
					}
					else if(webIfMode.equals(Mode.offline) && offlineModeSupported)
					{
						String script = scriptPath == null ? null : FileUtilities.fileToString(scriptPath);
						getOfflinePanel().setConfig(script, scriptPath);
						autoLogouter.stop();
					}
					else
					{
						// Turns the option-pane property back to true, which initAppl had set to
						// false, before showing the error dialog.
						System.setProperty("com.renvaza.components.optionPane.useOriginal", "true");
						BaseDialogUtilities.showExceptionDialog(null, new RuntimeException("Offline mode not supported"));
						System.exit(0);
					}

					// Watches the agent's login-timeout value so propertyChange can restart the
					// timer or show the logged-out view.
					agent.addPropertyChangeListener("hmSec2WebLoginTimeoutWeb", Main.this);
					// Must run on the event thread; activateApplicationThread asserts this.
					activateApplicationThread();
				}
			});
		}
		catch(final Throwable e)
		{
			EventQueue.invokeLater(new Runnable()
			{
				@Override
                public void run()
				{
					System.setProperty("com.renvaza.components.optionPane.useOriginal", "true");
					BaseDialogUtilities.showExceptionDialog(null, e, "Cannot initialize Program");
					System.exit(0);
				}
			});
		}
	}

	private GUIActions getActions()
	{
		if(actions == null) actions = new GUIActions();
		return actions;
	}

	/**
	 * Groups the two radio buttons so only one is selected, preselects online when in online mode,
	 * and wires the buttons to setOnline and setOffline.
	 */
	private JPanel getModePanel() {
		ButtonGroup group = new ButtonGroup();
		group.add(onlineRadioButton);
		group.add(offlineRadioButton);
		onlineRadioButton.setSelected(webIfMode.equals(Mode.online));
		onlineRadioButton.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				setOnline();
			}
		});

		offlineRadioButton.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				setOffline();
			}
		});

		JPanel panel = new JPanel();
		panel.add(onlineRadioButton);
		panel.add(offlineRadioButton);
		return panel;
	}

	/**
	 * Most of the class acts through this method, so changing webIfMode redirects all later calls
	 * to the other panel.
	 */
	private OnOfflineWebPanel getActivePanel() {
		if(webIfMode == Mode.online) return onlinePanel;
		if(webIfMode == Mode.offline) return offlinePanel;
		return null;
	}

	protected OnlineWebPanel getOnlinePanel() {
		return onlinePanel;
	}

	protected OfflineWebPanel getOfflinePanel() {
		return offlinePanel;
	}

	/**
	 * Creates a new GUIActions object, gives it to both panels in place of the one from initPanel,
	 * and lets the active panel put the menu bar on the frame. The preference menu appears only in
	 * single mode when -XshowNoPreferenceMenu was not given. Only the log-window and exit actions
	 * are handled here.
	 */
	protected void buildMenuBar()
	{
		actions = new GUIActions();
		onlinePanel.setActions(actions);
		offlinePanel.setActions(actions);
		getActivePanel().buildMenuBar(frame, !multiMode && showPreferenceMenu, log,contentTargetName==null);
		actions.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent event)
			{
				if (event.getSource().equals(actions.openLogWindow))
				{
					openLogConsole();
				}
				else if (event.getSource().equals(actions.exitApplication))
				{
					exit(0);
				}
			}
		});
	}

	/**
	 * Shuts down in a fixed order: print the offline script to stdout, save the ini file while the
	 * frame still exists (writeIniFile reads its position), stop the pages, dispose the frame,
	 * then unregister and destroy the agent. Only in single mode is the global MIB cleared and the
	 * JVM ended. An invalid offline config is reported on stdout but does not stop the exit.
	 */
	protected void exit(int exitCode)
	{
		if(webIfMode == Mode.offline)
		{
			try {
				System.out.println(getOfflinePanel().getConfig());
			} catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("Configuration is invalid: ");
			}
		}

		writeIniFile();
		
		setPagesRunningStatus(false);

		// A content pane that is itself an AgentModelViewer is destroyed before its children are
		// removed.
		Container comp = frame.getContentPane();
		if(comp != null && comp instanceof AgentModelViewer) ((AgentModelViewer)comp).destroy();
		frame.getContentPane().removeAll();
		frame.removeWindowListener(windowAdapter);
		frame.dispose();
		frame = null;
		
		if (agent != null)
		{
			agent.getSnmpConfig().removePropertyChangeListener(this);
			agent.destroy();
			agent = null;
		}

		if (multiMode == false)
		{
			Mib.setMib(null);
			System.exit(0);
		}
	}

	/**
	 * Releases only the agent; the frame and panels stay as they are.
	 */
	public void destroy()
	{
		if (agent != null)
		{
			agent.destroy();
			agent = null;
		}
	}

	/**
	 * Creates a Mib and installs it as the global one through Mib.setMib. Subclasses can override
	 * this to supply another Mib.
	 */
	protected Mib getMib()
	{
		Mib mib;
		Mib.setMib(mib = new Mib());
		return mib;
	}

	/**
	 * Loads mib.xml from the subclass's package while ignoring duplicate definitions. It then gets
	 * ProductDefaults from CompanyDefaults under the key product.default.class, with a plain
	 * ProductDefaults as fallback, and adapts the MIB attributes to this package's product type.
	 * initSNMPStartParameter later adapts them again with the type read from the device.
	 */
	private void loadMibDefinitions() throws Exception
	{
		mib = getMib();

		Properties param = new Properties();
		param.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
		InputStream in = null;
		
		in = getClass().getResourceAsStream("mib.xml");
		MIBLoader.loadXML(mib, in, param);
		
		productDefaults = CompanyDefaults.getOEMObject("product.default.class", 
																		new ProductDefaults());
		productDefaults.adaptMibAttributes(getType());
	}
	
	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setHTTPPort(int port)
	{
		this.httpPort = port;
	}

	public void setHTTPSPort(int port)
	{
		this.httpsPort = port;
	}

	public void setRetries(Integer retries)
	{
		this.retries = retries;
	}

	public void setSNMPv3Enabled(boolean enabled)
	{
		snmpV3Enabled = enabled;
	}

	public void setTimeout(Integer timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Derives the transport from the URL. The https protocol selects SNMP over HTTPS on the URL's
	 * port, and http selects SNMP over HTTP; a URL without a port (getPort returns -1) uses the
	 * default port. For example, https with port 8443 sets httpsPort to 8443. Any other protocol
	 * throws IllegalArgumentException. This must run before newAgent, because createAgent reads
	 * snmpConnectionType.
	 */
	public void setDocumentBase(URL documentBase)
	{
		this.documentBase = documentBase;
		int port = documentBase.getPort();
		if(documentBase.getProtocol().equalsIgnoreCase("https")) {
			setHTTPSPort((port != -1) ? port : PortConstants.HTTPS_PORT);
			snmpConnectionType = ConnectionType.SNMP_OVER_HTTPS;
		} else if(documentBase.getProtocol().equalsIgnoreCase("http")) {
			setHTTPPort((port != -1) ? port : PortConstants.HTTP_PORT);
			snmpConnectionType = ConnectionType.SNMP_OVER_HTTP;
		} else {
			throw new IllegalArgumentException();
		}
	    System.out.println(snmpConnectionType);
		System.out.println("HTTP-PORT: " + httpPort);
		System.out.println("HTTPS-PORT: " + httpsPort);
	}


	/**
	 * Sets the global URLBuilder protocol and port that the web views use to reach the device.
	 * Over HTTP or HTTPS the current transport decides. Over UDP the HTTPS port and enable flag
	 * are read from the device, and if that read fails, plain HTTP on the default port is used.
	 */
	private void configureHTTPAccess() {
		boolean enableHTTPS = (snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS);
		if(snmpConnectionType == ConnectionType.SNMP_OVER_UDP) {
			setHTTPPort(PortConstants.HTTP_PORT);
			try {
				setHTTPSPort((Integer)MibTableUtilities.getScalarVariable(agent, "hmSysHttpsPortNumber"));
				Object sysHTTPSEnable = MibTableUtilities.getScalarVariable(agent, "hmSysHttpsEnable");
				enableHTTPS = (sysHTTPSEnable.equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_HTTPS_ENABLE.ENABLE));
			} catch (Exception e) {
				enableHTTPS = false;
			}
		}
		if(enableHTTPS) {
			URLBuilder.setProtocol("https");
			URLBuilder.setPort(httpsPort);
		} else {
			URLBuilder.setProtocol("http");
			URLBuilder.setPort(httpPort);
		}
	}

	/**
	 * Applies the status to both panels. An exception is only logged, so if the online panel
	 * throws, the offline panel is left unchanged.
	 */
	public void setPagesRunningStatus(boolean pagesRunningStatus)
	{
		try
		{
			onlinePanel.setPagesRunningStatus(pagesRunningStatus, agent);
			offlinePanel.setPagesRunningStatus(pagesRunningStatus, agent);
		}
		catch (Exception e)
		{
			LOGGER.warning(e.toString());
		}
	}

	/**
	 * Without -XmetalLF the system look and feel is tried and any failure is ignored. The metal
	 * theme is then set up in either case, using -XfontSize when it was given.
	 */
	private void setupUI()
	{
		if (useMetalLF == false)
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e)
			{
			}
		}

		if(fontSize != null)
			HmMetalTheme.setup(fontSize.intValue());
		else
			HmMetalTheme.setup();
	}

	/**
	 * The product type is looked up from the last package segment, so each product subclass must
	 * live in its own package.
	 */
	protected ProductDefaults.Type getType()
	{
		return ProductDefaults.Type.get(getDirectSubPackageName());
	}
	
	private void setupAgent()
	{
		productDefaults.setupAgent(agent, getType());
	}

	public void setTranslationMode(boolean translationMode)
	{
		/* Token-Modus ein-/ausschalten */
		Utilities.setTranslationMode(translationMode);
	}

	public void setNoWatchdog(boolean noWatchdog)
	{
		this.noWatchdog = noWatchdog;
	}

	/**
	 * The order matters. Global table settings and the HTML path come first, then system
	 * properties, then the panels, which set offlineModeSupported. The agent comes next because it
	 * reads that flag, then the MIB definitions, which create productDefaults. The product name
	 * and agent defaults come last, since setupAgent needs productDefaults.
	 */
	public void setup() throws SocketException, IOException, Exception
	{
		JSortableTable.MULTIPLE_EDITING = true;
		SortableTableHeaderRenderer.COLNAME_PREFIX =
				"<html><font size =-2 face=\"SansSerif\">";
		SwingTableUtilities.ADD_HEADER_DISTANCE = 22;

		// Popups are made heavyweight so they are not drawn as lightweight components inside the
		// window.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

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
	 * With -Xproxy.Host, sets a default SOCKS proxy and makes the shared UDP connection open its
	 * channels on a Socks5 datagram socket. A missing or non-numeric -Xproxy.Port makes
	 * Integer.parseInt throw here. The agent is then created and given the document base,
	 * community, retries and timeout.
	 */
	private void newAgent() throws SocketException
	{
		if(proxyHost != null)
		{
			try
			{
				Proxy.setDefaultProxy(proxyHost, Integer.parseInt(proxyPort));
			}
			catch(UnknownHostException newUnknownEx)
			{
				throw new SocketException("Invalid host: " + proxyHost);
			}

			DatagramPacketConnection.getInstance().setDatagramSocketFactory(
				new DatagramPacketConnection.ChannelFactory()
				{
					@Override
					public DatagramCommandGeneratorChannel createChannel() throws SocketException
					{
						try
						{
							return new DatagramCommandGeneratorChannel(new Socks5DatagramSocket());
						}
						catch (Exception e)
						{
							throw new RuntimeException(e);
						}
					}
				}
			);
		}

		// Replaces the global NetSyncConnection control with one whose request callback does
		// nothing.
		NetSyncConnection.setControl(new NetSyncConnection.Control()
		{
			@Override
			public void doPerformRequest(Message msg, TAddress targetAddress, int requestId, int delay)
			{
			}
		});

		agent = createAgent(host);
		if(msgLogger != null)
			msgLogger.setSNMPConfig(agent.getSnmpConfig());
		agent.setDocumentBase(documentBase);
		agent.setCommunity(community);
		if(retries != null) agent.setRetries(retries);
		if(timeout != null) agent.setTimeout(timeout);

		// For SNMPv3 the community string serves as both the authentication and the privacy
		// password, with MD5 and DES. initSNMPStartParameter and login4SnmpOverHTTP may change
		// these settings later.
		if (snmpV3Enabled)
		{
			SnmpConfigurationEntry cfg = agent.getSnmpConfig();
			cfg.setVersion("3");
			cfg.setAuthentication("MD5");
			cfg.setAuthenticationPassword(community);
			cfg.setPrivacy("DES");
			cfg.setPrivacyPassword(community);
			cfg.setUsername(loginName);
		}
		// Offline support also gives the agent the path of the reference configuration under the
		// package path.
		if (offlineModeSupported) agent.addProperty("config.referenceFile", getPackagePath() + "/ReferenceConfig");
	}

	/**
	 * Creates the agent for the host, attaches the connection for the current transport, and has
	 * Main repaint the content whenever the agent fires setPerformed.
	 */
	protected AgentModel createAgent(InetAddress hostname) throws SocketException
	{
		AgentModel agent = new AgentModel(hostname);
		setConnection(agent, snmpConnectionType);
		agent.addPropertyChangeListener("setPerformed", this);

		return agent;
	}

	public abstract void initOemVersion();
	
	/**
	 * Runs the access check off the event thread in a progress worker tied to the frame, then
	 * fills the window in done(). Allowed shows the main window and denied shows the retry panel;
	 * passwordChanged and setPasswordFailed leave the content as it was. The frame is made visible
	 * in every outcome, including cancellation, and any other error also gets a dialog.
	 */
	private void activateApplicationThread()
	{
		assert(EventQueue.isDispatchThread());

		new ProgressSwingWorker<AccessState, Void>(frame, true)
		{
			@Override
			protected AccessState doInBackground() throws Exception
			{
				return isAccessPossible(null);
			}

			@Override
			protected void done()
			{
				try
				{
					if(get() == AccessState.allowed)
					{
						showMainWindow();
					}
					else if(get() == AccessState.denied)
					{
						frame.setContentPane(getNoAccessComponent());
					}
					else if(get() == AccessState.passwordChanged) {

					}
					frame.setTitle(getActivePanel().getFrameTitle());
					frame.setVisible(true);
				}
				catch(CancellationException e)
				{
					frame.setVisible(true);
				}
				catch(Exception e)
				{
					frame.setVisible(true);
					BaseDialogUtilities.showExceptionDialog(frame, e);
				}
			}
		}.execute();
	}

	/**
	 * Destroys the old content pane if it is Disposable, then wraps contentPanel (plus the mode
	 * switch when enabled) in a new pane, fills it with a fresh view and starts its pages. Only in
	 * full-tree mode is the active component made visible here; a single target view is shown as
	 * built.
	 */
	private void showMainWindow() throws Exception
	{
		Container content = frame.getContentPane();
		if(content instanceof Disposable) ((Disposable) content).destroy();

		JPanel newContent = new JPanel(new BorderLayout());
		newContent.add(BorderLayout.CENTER, contentPanel);
		if(onOfflineMode)
		{
			newContent.add(BorderLayout.SOUTH, getModePanel());
		}
		contentPanel.add(BorderLayout.CENTER, newComponent());
		getActivePanel().setPagesRunningStatus(true, agent);
		if(contentTargetName == null) getActivePanel().getActualComponent().setVisible(true);
		showDefaultFocus();

		frame.setContentPane(newContent);
		frame.setTitle(getActivePanel().getFrameTitle());
		frame.setVisible(true);
	}

	/**
	 * Takes the script from the active panel before switching, so the configuration the online
	 * panel holds is carried into the offline editor. It then drops the agent's cached data,
	 * rebuilds the content panel for the offline panel and hands it the script. Any failure is
	 * shown in a dialog, and the mode stays changed.
	 */
	private void setOffline() {
		try {
			String script = getActivePanel().getConfig();
			webIfMode = Mode.offline;
			ResourceLoader.webIfMode = webIfMode;
			System.out.println(script);
			agent.deleteData();
			getOfflinePanel().setConfig(script, null);
			resetContentPanel(newComponent());
			getOfflinePanel().setConfig(script, null);
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(contentPanel, e);
		}
	}

	/**
	 * Switches back the other way: it captures the offline script, reattaches a live connection
	 * (which resets the v3 engine) and restores version 3 when enabled, because the agent's config
	 * may have been changed while offline. It then clears cached data, rebuilds the view and hands
	 * the script to the online panel.
	 */
	private void setOnline() {
		try {
			String script = getActivePanel().getConfig();
			webIfMode = Mode.online;
			ResourceLoader.webIfMode = webIfMode;
			System.out.println(script);
			setConnection(agent, snmpConnectionType);
			if (snmpV3Enabled) agent.getSnmpConfig().setVersion("3");
			agent.deleteData();
			resetContentPanel(newComponent());
			getOnlinePanel().setConfig(script, null);
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(contentPanel, e);
		}
	}

	/**
	 * Swaps the single child of contentPanel and forces layout and repaint so the new view appears
	 * at once.
	 */
	private void resetContentPanel(Component component) {
		contentPanel.removeAll();
		contentPanel.add(BorderLayout.CENTER, component);
		contentPanel.invalidate();
		contentPanel.repaint(500);
		contentPanel.updateUI();
	}

	public void showDefaultFocus()
	{
		getActivePanel().showDefaultFocus();
	}

	private void openLogConsole()
	{
		JFrame logConsole = new JFrame("LogConsole");

		LoggerConsole console = new LoggerConsole(LogHelper.getLoggerConsoleTableModel());
		LogHelper.addLoggerHandler(console);

		logConsole.getContentPane().add(console);
		logConsole.pack();
		logConsole.setVisible(true);
	}

	/**
	 * UDP uses the shared singleton datagram connection on the SNMP port, while HTTP and HTTPS
	 * each create a new tunnel connection on the matching web port. When a tunnel closes, the
	 * window is replaced by a connection-aborted message on the event thread. The agent's v3
	 * engine is reset after every switch.
	 */
	private void setConnection(AgentModel agent, ConnectionType connectionType)
	{
		PacketBasedConnection con = null;

		if (connectionType.equals(ConnectionType.SNMP_OVER_UDP))
		{
			con = DatagramPacketConnection.getInstance();
			agent.setSnmpPortNo(port);
		}
		else
		{
			agent.setSnmpPortNo((connectionType == ConnectionType.SNMP_OVER_HTTP)? httpPort : httpsPort);
			con = new SNMPoverHTTPConnection(connectionType)
			{
				@Override
				protected void connectionClosed(IOException e)
				{
					EventQueue.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							displayConnectionAborted();
						}
					});
				}
			};
		}

		agent.setConnection(con);
		agent.resetV3Engine();
	}

	/**
	 * Offline mode is always allowed. Online, it first logs in when tunnelling over HTTP or HTTPS,
	 * then reads the start parameters and configures web access; any failure other than a
	 * password-change request gives denied. It is synchronized, so overlapping checks from retries
	 * or window rebuilds run one at a time.
	 */
	public synchronized AccessState isAccessPossible(JApplet applet)
	{
		if(webIfMode == Mode.offline) return AccessState.allowed;
		try
		{
			if(snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS || snmpConnectionType == ConnectionType.SNMP_OVER_HTTP) login4SnmpOverHTTP();
			initSNMPStartParameter();
			configureHTTPAccess();
		}
		catch (Exception e)
		{
			// The device asked for a new password. A dialog offers a password field, focused once
			// it is shown, and a checkbox that reveals the text. Cancel gives denied. OK sends the
			// change with the current user and privacy password: a true result gives
			// passwordChanged, false gives denied, and a SET_PASSWORD_FAILED login error gives
			// setPasswordFailed.
			if (e instanceof LoginException
					&& ((LoginException) e).getType().equals(LoginException.Type.PASSWORD_CHANGE_REQUESTED))
			{

				final JPasswordField newPassword = new JPasswordField(20);
				newPassword.addHierarchyListener( new HierarchyListener()
				{
					@Override
					public void hierarchyChanged(HierarchyEvent e)
					{
						// The focus request is deferred until the field is actually showing in the
						// dialog, since it cannot take focus before that.
						if ((e.getComponent().isShowing()) && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									newPassword.requestFocusInWindow();
								}
							});
						}
					}
				});
				final JCheckBox displayContentCheckBox = new JCheckBox(com.renvaza.deviceMgmt.dialog.Utilities.getString("label.string.displayContent"));

				JPanel panel = new JPanel();
				panel.add(new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString("label.string.newPassword")));
				panel.add(newPassword);
				panel.add(displayContentCheckBox);

				displayContentCheckBox.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						if(displayContentCheckBox.isSelected()) {
							// In Swing an echo character of 0 shows the typed text in plain form;
							// the asterisk masks it again.
							newPassword.setEchoChar((char) 0);
						} else {
							newPassword.setEchoChar('*');
						}
					}
				});

				// The applet may be null, in which case JOptionPane parents the dialog on its
				// default frame.
				int result = JOptionPane.showConfirmDialog(applet, panel,com.renvaza.deviceMgmt.dialog.Utilities.getString("label.string.passwordChange"), JOptionPane.OK_CANCEL_OPTION);
				if(result != JOptionPane.OK_OPTION)
				{
					return AccessState.denied;
				}
				else
				{
					SNMPoverHTTPConnection snmpOverHTTPConnection = (SNMPoverHTTPConnection) agent.getConnection();
					SnmpConfigurationEntry config = agent.getSnmpConfig();
					TAddress target = new TAddress(config.getTarget(), (snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS)? httpsPort : httpPort);
					try {
						if(snmpOverHTTPConnection.changePassword(target, config.getUsername(), config.getPrivacyPassword(), new String(newPassword.getPassword())))
							return AccessState.passwordChanged;
						else return AccessState.denied;
					} catch(LoginException ex) {
						if(ex.getType() == LoginException.Type.SET_PASSWORD_FAILED) {
							return AccessState.setPasswordFailed;
						} else {
							LOGGER.fine(e.toString());
							return AccessState.denied;
						}
					}
				}
			}
			else
			{
				LOGGER.fine(e.toString());
				return AccessState.denied;
			}
		}

		LOGGER.info("received inital SNMP-Parameter over: " + agent.getConnection());
		return AccessState.allowed;
	}

	/**
	 * Loads the Texte properties for the locale from this fixed package, not the subclass package,
	 * and makes the locale the default for new panels. The Control restricts the lookup to
	 * .properties files.
	 */
	public void initResourceBundle(Locale locale)
	{
		JPanel.setDefaultLocale(locale);
		ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
		bundle = ResourceBundle.getBundle("com.renvaza.deviceMgmt.products.WebIf.Texte", locale, control);
	}

	/**
	 * Sets global component and SNMP-table system properties, names the XML config factory, and
	 * then creates a config through it.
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
	 * Both panels share Main's GUIActions and report their events to Main. Only the online panel's
	 * TOC is loaded at first; if its root entry has offline children, offline mode is supported,
	 * and the offline panel then gets the same TOC plus the empty and reference configs.
	 */
	private void initPanel() throws SAXException, JAXBException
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

		offlineModeSupported = getOnlinePanel().rootEntry.hasOfflineChilds();
		if(offlineModeSupported)
		{
			getOfflinePanel().setTocFilename(getTocPath());
			getOfflinePanel().setEmptyConfigName(getPackagePath() + "/EmptyConfig");
			getOfflinePanel().getConfiguration().setReferenceConfigFile(getPackagePath() + "/ReferenceConfig");
			offlinePanel.loadResources();
		}
	}

	/**
	 * Reads oem.product.name from the Xyz.properties resource next to the subclass and gives it to
	 * both panels. Only IOException is caught here; other failures propagate out of setup.
	 */
	private void initProductName()
	{
		Properties p = new Properties();
		try
		{
			p.load(getClass().getResourceAsStream(getDirectSubPackageName() + ".properties"));
			String productName = p.get("oem.product.name").toString();
			getOnlinePanel().setProductName(productName);
			getOfflinePanel().setProductName(productName);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public String getTocPath()
	{
		return getDirectSubPackageName() + ".toc";
	}

	/**
	 * With a null timeout, the value is read from the device's hmSec2WebLoginTimeoutWeb scalar,
	 * and if that read fails no timer is started. A non-null value, which comes from a property
	 * change, is used as given.
	 */
	protected void initAutomaticLogout(Integer timeout)
	{
		Integer logoutTimeout = timeout;
		if(timeout == null) {
			DefaultMibTable table;
			try
			{
				table = new DefaultMibTable(agent, new String[]{"hmSec2WebLoginTimeoutWeb"});
				table.refreshTable();
				logoutTimeout = table.getEntry(new Oid(0)).getIntegerValue("hmSec2WebLoginTimeoutWeb").intValue();
			}
			catch(Exception e)
			{
				return;
			}
		}
		autoLogouter.start(logoutTimeout);
	}

	/**
	 * Builds a new frame whose close button runs exit(0). A stored size is used only when both
	 * sides are positive. A stored location is used only when it lies strictly inside the screen,
	 * so a coordinate of 0 also counts as unset; otherwise the frame is centred. For example, a
	 * 1280x800 frame on a 1920x1200 screen goes to (320, 200).
	 */
	private void createFrame()
	{
		frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        windowAdapter = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit(0);
			}
		};
		frame.addWindowListener(windowAdapter);

		try
		{
			Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();

			// Set size
			if(sizeOfWindow.getHeight() <= 0.0 || sizeOfWindow.getWidth() <= 0.0)
				setInitialFrameSize();
			else
				frame.setSize(sizeOfWindow);

			// Set location
			if (locationOnScreen.x >= desktopSize.width ||
				locationOnScreen.x <= 0 ||
				locationOnScreen.y >= desktopSize.height ||
				locationOnScreen.y <= 0)
			{
				Dimension frameSize = frame.getSize();
				frame.setLocation((desktopSize.width - frameSize.width)/2, (desktopSize.height - frameSize.height)/2);
			}
			else
			{
				frame.setLocation(locationOnScreen);
			}
		}
		catch(Exception e)
		{
			setInitialFrameSize();
		}
	}
	/**
	 * Two thirds of the screen; for example, 1920x1080 becomes 1280x720.
	 */
	private void setInitialFrameSize() {
		Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
		desktopSize.width  = (int)((double)desktopSize.width * 2.0 / 3.0);
		desktopSize.height = (int)((double)desktopSize.height * 2.0 / 3.0);
		frame.setSize(desktopSize);
	}

	/**
	 * Prints the standard options and ends the JVM with status 0.
	 */
	public static void usage()
	{
		System.err.println("Program-Options: \n-c <community/password for pdu>\n-user <username for SNMPv3>\n-a <agent-ipaddress>\n-l <en / de>\tLanguagecode from ISO-639]\n-? -h\tshow this help\n-X print help on non standard options\n");
		System.exit(0);
	}

	public static void usageForExtendedOptions()
	{
		System.err.println("-XmetalLF (use metal Look & Feel)\n" +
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
				"-XonOfflineMode (shows the On/Offline Switch at the Bottom of the MainWindow)\n" +
				"-XsnmpLogging\n" +
				"-Xlog");
		System.exit(0);
	}

	/**
	 * Builds the path user.home/company.subdir/WebApplets/Xyz.properties with the platform file
	 * separator.
	 */
	protected String getApplicationPropertyFileName()
	{
		String fileSeparator = System.getProperty("file.separator");
		return getApplicationPropertyAbsolutePath() + fileSeparator + getPropertyFileName();
	}

	private String getApplicationPropertyAbsolutePath()
	{
		String fileSeparator = System.getProperty("file.separator");
		return System.getProperty("user.home") + fileSeparator + CompanyDefaults.getString( "company.subdir" )
		+ fileSeparator + "WebApplets";
	}

	/**
	 * Rewrites the file from scratch with only the agent address, password and user name, so frame
	 * geometry and language are gone until writeIniFile stores them again on exit. With v3 the
	 * stored password is the authentication password, otherwise the get community. Null values are
	 * skipped.
	 */
	private void writeConfigParameterToIniFile()
    {
        Properties propertiesObject = new Properties();

        if(ignoreIniFile == false && frame != null)
        {
			String community = snmpV3Enabled ? agent.getSnmpConfig().getAuthenticationPassword() : agent.getSnmpConfig().getGetCommunity();

			try
            {
                String[][] propertyValues = new String[][]{
				{PROPNAME_AGENT_IPADDRESS, agent.getInetAddress().getHostAddress()},
				{PROPNAME_AGENT_COMMUNITY, community},
				{PROPNAME_AGENT_LOGIN_NAME, agent.getSnmpConfig().getUsername()}};

                for(int i = 0; i < propertyValues.length; i++)
				{
					if (propertyValues[i][1] != null)
						propertiesObject.put(propertyValues[i][0], propertyValues[i][1]);
				}

                FileOutputStream fo = openApplicationPropertyFile();
                propertiesObject.store(fo,"");
                fo.close();
			}
            catch(Exception e)
            {
                BaseDialogUtilities.showExceptionDialog(frame, e, "Can't write property-File");
            }
		}
	}

	/**
	 * Creates the directory chain first so the stream can be opened on the first run.
	 */
	private FileOutputStream openApplicationPropertyFile() throws FileNotFoundException
	{
		new File(getApplicationPropertyAbsolutePath()).mkdirs();
		return new FileOutputStream(getApplicationPropertyFileName());
	}


	/**
	 * Merges into the existing file: a missing file starts from an empty set, and any other read
	 * error skips the save. Stored agent values are copied from the file itself, so only
	 * writeConfigParameterToIniFile changes them, while geometry and language are updated from the
	 * frame and the default locale.
	 */
	private void writeIniFile()
	{
		Properties propertiesObject = null;
		String ipAddress = "";
		String communty = "";
		String loginName = "";

		if(ignoreIniFile) return;

		try
		{
			propertiesObject = new Properties();
			FileInputStream fi = new FileInputStream(getApplicationPropertyFileName());
			propertiesObject.load(fi);
			fi.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e)
		{
			return;
		}

		try
		{
			String ip = propertiesObject.getProperty(PROPNAME_AGENT_IPADDRESS);
			String com = propertiesObject.getProperty(PROPNAME_AGENT_COMMUNITY);
			String login = propertiesObject.getProperty(PROPNAME_AGENT_LOGIN_NAME);

			// getLocationOnScreen requires a showing frame; if it throws, the catch below reports
			// it in a dialog.
			Point location = frame.getLocationOnScreen();
			Dimension size = frame.getSize();

			String[][] propertyValues=new String[][]
			{
				{PROPNAME_AGENT_IPADDRESS,  ip},
				{PROPNAME_AGENT_COMMUNITY,  com},
				{PROPNAME_AGENT_LOGIN_NAME,  login},
				{PROPNAME_FRAME_WIDTH ,     Integer.toString(size.width)},
				{PROPNAME_FRAME_HEIGHT,     Integer.toString(size.height)},
				{PROPNAME_FRAME_X,          Integer.toString(location.x)},
				{PROPNAME_FRAME_Y,          Integer.toString(location.y)},
				{PROPNAME_LANG,             JPanel.getDefaultLocale().getLanguage()}};

			for(int i = 0; i < propertyValues.length; i++)
			{
				if (propertyValues[i][1] != null)
					propertiesObject.put(propertyValues[i][0], propertyValues[i][1]);
			}
			
			FileOutputStream fo = openApplicationPropertyFile();
			propertiesObject.store(fo, "");
			fo.close();
		}
		catch(Exception e)
		{
			BaseDialogUtilities.showExceptionDialog(frame, e, "Can't write property-File");
		}
	}


	/**
	 * All values are optional, and any error is ignored. The four geometry keys are parsed after
	 * the agent values, so a missing one stops parsing there and keeps what was read so far;
	 * geometry left at zero is treated as unset by createFrame. A stored lang also loads the
	 * resource bundle early.
	 */
	private void readIniFile()
	{
		Properties propertiesObject;
		propertiesObject = new Properties();
		if(ignoreIniFile) return;
		
		try
		{
			FileInputStream fi = new FileInputStream(getApplicationPropertyFileName());
			propertiesObject.load(fi);
			
			fi.close();
	
			String lang = propertiesObject.getProperty(PROPNAME_LANG);
			
			if (lang != null)
				interpreteLanguageCode(lang.toString());
				
			String hostname = propertiesObject.getProperty(PROPNAME_AGENT_IPADDRESS);
			if(hostname != null) host = InetAddress.getByName(hostname);
			String com = propertiesObject.getProperty(PROPNAME_AGENT_COMMUNITY);
			if(com != null) community = com;
			String login = propertiesObject.getProperty(PROPNAME_AGENT_LOGIN_NAME);
			if(login != null) loginName = login;
	
			locationOnScreen.x = Integer.parseInt(propertiesObject.getProperty(PROPNAME_FRAME_X));
			locationOnScreen.y = Integer.parseInt(propertiesObject.getProperty(PROPNAME_FRAME_Y));
			sizeOfWindow.width = Integer.parseInt(propertiesObject.getProperty(PROPNAME_FRAME_WIDTH));
			sizeOfWindow.height = Integer.parseInt(propertiesObject.getProperty(PROPNAME_FRAME_HEIGHT));
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Dispatches on the property name. PropFrameTitle retitles the frame. PropLanguage and
	 * PropSnmpConfig rebuild the frame around a new contentPanel and rerun the access check.
	 * Events from the agent repaint after a set or react to the login timeout.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		final String propName = evt.getPropertyName();
		Object propertySource = evt.getSource();

		if(propName.equals("PropFrameTitle"))
		{
			frame.setTitle(getActivePanel().getFrameTitle());
		}
		else if(propName.equals("PropLanguage"))
		{
			// Pages and cached data are dropped before the new bundle is loaded, so the rebuilt
			// views use the new texts.
			Locale locale = (Locale) evt.getNewValue();
			getActivePanel().clearPages();
			agent.deleteData();
			initResourceBundle(locale);
			HelpWindow.destroy();
			frame.dispose();
			contentPanel = new JPanel(new BorderLayout());
			createFrame();
			buildMenuBar();
			activateApplicationThread();
		}
		else if(propName.equals("PropSnmpConfig"))
		{
			// The new config replaces the agent's and the target address follows it; the address
			// and password are saved to the file at once.
			agent.setSnmpConfig((SnmpConfigurationEntry) evt.getNewValue());
			agent.setInetAddress(((SnmpConfigurationEntry) evt.getNewValue()).getTarget());

			getActivePanel().clearPages();
			agent.deleteData();
			frame.setTitle(getActivePanel().getFrameTitle());
			writeConfigParameterToIniFile();
			frame.dispose();
			contentPanel = new JPanel(new BorderLayout());
			createFrame();
			buildMenuBar();
			getOnlinePanel().setSNMPv3(frame, snmpV3Enabled);
			setupAgent();
			activateApplicationThread();
		}
		else if(propertySource.equals(agent))
		{
			if (propName.equals("setPerformed"))
			{
					contentPanel.repaint();
			}
			else if(propName.equals("hmSec2WebLoginTimeoutWeb"))
			{

				// A value of -1 shows the logged-out view at once, any other changed value
				// restarts the timer with it, and an unchanged value does nothing.
				if(evt.getNewValue().equals(new Integer(-1)))
				{
					showAfterLogoutPanel();
				}
				else if(!evt.getNewValue().equals(evt.getOldValue()))
				{
					initAutomaticLogout((Integer)evt.getNewValue());
				}
			}
		}
	}

	public void setHost(InetAddress host)
	{
		this.host = host;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	/**
	 * Walks args with a manual index. Options that take a value consume the next element through
	 * ++i, so a missing value throws, and the catch prints usage and exits. Unknown options also
	 * print usage and exit. -XtoolBarTextPosition only skips its value. If neither the file nor -l
	 * loaded a bundle, the default locale is used.
	 */
	private void parseArguments(String[] args)
	{
		int i = -1;
		try
		{
			while (++i != args.length)
			{
				if (args[i].equals("-XnoTranslation"))
					setTranslationMode(false);

				else if (args[i].equals("-Xproxy.Host"))
					proxyHost = args[++i];
				else if (args[i].equals("-Xproxy.Port"))
					proxyPort = args[++i];

				else if (args[i].equals("-XshowNoPreferenceMenu"))
					showPreferenceMenu = false;

				else if (args[i].equals("-XcontentTargetName"))
					contentTargetName = args[++i];
				else if (args[i].equals("-XtoolBarTextPosition"))
					++i;

				else if (args[i].equals("-XfontSize"))
					fontSize = new Integer(args[++i]);

				else if (args[i].equals("-c"))
					community = args[++i];

				else if (args[i].equals("-user"))
					loginName = args[++i];

				else if (args[i].equals("-XmetalLF"))
					useMetalLF = true;

				else if (args[i].equals("-a"))
					host = InetAddress.getByName(args[++i]);

				else if (args[i].equals("-Xtimeout"))
					timeout = new Integer(Integer.parseInt(args[++i]));

				else if (args[i].equals("-Xretries"))
					retries = new Integer(Integer.parseInt(args[++i]));

				else if (args[i].equals("-Xport"))
					port = Integer.parseInt(args[++i]);

				else if (args[i].equals("-XrunMultiMode"))
					multiMode = true;

				else if (args[i].equals("-XsnmpV1"))
					snmpV3Enabled = false;
					
				else if (args[i].equals("-XignoreIniFile"))
					ignoreIniFile = true;

				else if (args[i].equals("-XscriptPath"))
					scriptPath = args[++i];

				else if (args[i].equals("-Xoffline"))
				{
					webIfMode = Mode.offline;
					ResourceLoader.webIfMode = webIfMode;
				}

				else if (args[i].equals("-Xlog"))
					log = true;

				else if (args[i].equals("-Xeoid"))
					setEnterpriseOid(args[++i]);

				else if (args[i].equals("-XonOfflineMode"))
					onOfflineMode = true;

				else if (args[i].equals("-XnoWatchdog"))
					setNoWatchdog(true);

				else if (args[i].equals("-XdocumentBase"))
				{
					try
					{
						// Switches the transport from the URL; a malformed URL prints the extended
						// usage, which exits the JVM.
						setDocumentBase(new URL(args[++i]));
					}
					catch(MalformedURLException e)
					{
						usageForExtendedOptions();
						break;
					}
				}

				else if (args[i].equals("-XsnmpLogging"))
					showSNMPLogging();

				else if (args[i].equals("-?"))
					usage();

				else if (args[i].equals("-h"))
					usage();

				else if (args[i].equals("-X"))
					usageForExtendedOptions();

				else if (args[i].equals("-l"))//e.g. de_DE_POSIX
					interpreteLanguageCode(args[++i]);

				else
					usage();
			}
		} 
		catch (Exception e)
		{
			System.err.println("Unknown or wrong arguments: " + e);
			usage();
		}
		
		if (bundle == null)
			initResourceBundle(Locale.getDefault());
	}

	private void showSNMPLogging()
	{
		// kept in a field: the LogManager holds loggers weakly, and a collected one loses level and handler
		msgLoggerLogger = LogHelper.getLogger("com.renvaza.snmp.msglogger");
		msgLoggerLogger.setLevel(Level.FINE);
		// newAgent later gives this handler the agent's SNMP config.
		msgLogger = new SNMPMessageTableHandler();
		msgLoggerLogger.addHandler(msgLogger);
	}

	/**
	 * Looks only for -XignoreIniFile, so readIniFile can honour it before the full parse runs.
	 */
	private void parsePreArguments(String[] args)
	{
		int i = -1;
		while (++i != args.length)
		{
			if (args[i].equals("-XignoreIniFile"))
				ignoreIniFile = true;
		}
	}

	/**
	 * Splits on underscores into language, country and variant; for example, de_DE gives German
	 * for Germany. English, or an empty string (which leaves the English default), gives
	 * Locale.ROOT, so English texts come from the base Texte file.
	 */
	private void interpreteLanguageCode(String lang)
	{
		StringTokenizer tokenizer = new StringTokenizer(lang, "_");
		String language = Locale.ENGLISH.getLanguage();
		String country = "";
		String variant = "";

		if (tokenizer.hasMoreTokens())
			language = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens())
			country = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens())
			variant = tokenizer.nextToken();

		initResourceBundle(language.equals(Locale.ENGLISH.getLanguage()) ? Locale.ROOT : new Locale(language, country, variant));
	}

	/**
	 * Replaces everything in the frame's root pane, menu bar included, with one borderless button
	 * showing the connection-aborted text. The root pane is found through contentPanel, which must
	 * therefore be inside the frame.
	 */
	private void displayConnectionAborted()
	{
		JRootPane rootPane = SwingUtilities.getRootPane(contentPanel);
		rootPane.removeAll();
		rootPane.setLayout(new BorderLayout());
		JButton button = new JButton(com.renvaza.deviceMgmt.dialog.Utilities.getString("T_CONNECTION_ABORTED"));
		button.setBorder(null);
		rootPane.add(button);
		rootPane.revalidate();
		rootPane.repaint();
	}

	/**
	 * Replaces the whole root pane with a single borderless button, leaving no menu or page to
	 * interact with after logout.
	 */
	private void showAfterLogoutPanel()
	{
		JRootPane rootPane = SwingUtilities.getRootPane(contentPanel);
		rootPane.removeAll();
		rootPane.setLayout(new BorderLayout());
		JButton button = new JButton();
		button.setBorder(null);
		rootPane.add(button);
		rootPane.revalidate();
		rootPane.repaint();
	}

	/**
	 * Built once on the first denial, so its texts come from the bundle loaded at that time.
	 */
	private NoAccessComponent getNoAccessComponent()
	{
		if(noAccessComponent == null) noAccessComponent = new NoAccessComponent();
		return noAccessComponent;
	}

	/**
	 * Result of isAccessPossible, which activateApplicationThread uses to choose what the frame
	 * shows.
	 */
	public static enum AccessState
	{
		allowed,
		denied,
		passwordChanged,
		setPasswordFailed
    }

	/**
	 * Shown as the content pane when access is denied. Retry drops cached data, reapplies the
	 * product defaults to the agent and reruns the access check.
	 */
	private class NoAccessComponent extends JPanel implements ActionListener
	{
		private NoAccessComponent()
		{
			JButton button = new JButton(bundle.getString("RETRY"));
			
			add(new JLabel(bundle.getString("ACCESS_NOT_ALLOWED")));
			add(button);
			
			button.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			agent.deleteData();
			setupAgent();
			activateApplicationThread();
		}
	}
}
