package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Privides a {@link LayoutManager} to add {@link Component}s to differnt panels
 * <code>add(Component, Object)</code> requires a {@link GridBagConstraintsExt} constraints
 * were each panel can be associated by the assinged index
 * 
 */
public class FrameLayoutManager extends AbstractLayoutManager {

	/**
	 * Frames in list order; lookups by attribute index or by name return the first match, so
	 * earlier frames take precedence.
	 */
	private List<Frame> frameList;
	private JComponent contentPanel;
	private boolean center = true;
	private boolean north = true;

	/**
	 * Creates an Instance of FrameLayoutManager
	 * 
	 * @param frames
	 *            array includes the Frame instances
	 */
	public FrameLayoutManager(Frame... frames) {
		super(new JPanel(new GridBagLayout()));
		frameList = new ArrayList<Frame>();
		frameList.addAll(Arrays.asList(frames));

	}

	/**
	 * Creates an Instance of FrameLayoutManager with given Anchors for
	 * centering, and
	 * 
	 * @param center
	 *            if true center Panal will be added
	 * @param north
	 *            if true north panel will be added
	 * @param frames
	 *            array includes the Frame instances
	 */
	public FrameLayoutManager(boolean center, boolean north, Frame... frames) {
		super(new JPanel(new GridBagLayout()));
		frameList = new ArrayList<Frame>();
		frameList.addAll(Arrays.asList(frames));
		this.center = center;
		this.north = north;

	}

	/**
	 * Adds a further {@link Frame} to the {@link FrameLayoutManager}
	 * 
	 * @param f
	 *            Frame instance to further be added
	 */
	public void addFrame(Frame f) {
		frameList.add(f);
	}

	@Override
	public void add(Component comp, Object constraints) {
		// Only GridBagConstraintsExt is accepted, and any other constraints type throws
		// ClassCastException. Its index field selects the frame by attribute index, not by list
		// position.
		GridBagConstraintsExt c = (GridBagConstraintsExt) constraints;
		// The root is cleared and rebuilt whenever its child count differs from the frame count. A
		// frame added later with addFrame is therefore placed on the next call.
		if (getRootComponent().getComponentCount() != frameList.size()) {
			init(getRootComponent());
		}

		getPanelForAttributeIndex(c.index).add(comp, constraints);

	}

	/**
	 * Will add a component <code>comp</code> to the {@link Frame} situated at
	 * <code>index</code> in the {@link List} of frames
	 * 
	 * @param comp
	 *            component to be added
	 * @param constraints
	 *            and how to add
	 * @param index
	 *            position of the frame in the frame list
	 */
	public void add(Component comp, Object constraints, int index) {
		GridBagConstraintsExt c = (GridBagConstraintsExt) constraints;
		// A negative index passes this check and fails in List.get with IndexOutOfBoundsException.
		// This overload never calls init, so frames reach the root only after a two-argument add.
		if (index >= frameList.size()) {
			throw new IllegalArgumentException("No Frame found for the given Index: "
					+ index);
		}

		frameList.get(index).panel.add(comp, constraints);
	}

	/**
	 * Grid of the root: content sits in column 1, row 0. With center, columns 0 and 2 get weightx
	 * 0.5 each, so free width splits evenly and the content is centred. With north, a filler in
	 * row 1 takes all weight and keeps the content at the top. It spans 3 columns with center,
	 * otherwise only column 1.
	 */
	private void init(JComponent panel) {
		// prepare content
		panel.removeAll();
		if (center || north) {
			this.contentPanel = new JPanel(new GridBagLayout());
			panel.add(contentPanel, new GridBagConstraintsExt(new Point(1, 0),
					GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.north,
					GridBagConstraintsExt.Fill.both));

			if (center) {
				panel.add(new JPanel(), new GridBagConstraintsExt(
						new Point(0, 0), new GridBagConstraintsExt.Weight(0.5, 0.0),
						GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal));
				panel.add(new JPanel(), new GridBagConstraintsExt(
						new Point(2, 0), new GridBagConstraintsExt.Weight(0.5, 0.0),
						GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal));
			}
			if (north) {
				Dimension size = new Dimension((center) ? 3 : 1, 1);
				Point newIndex = new Point((center) ? 0 : 1, 1);

				panel.add(new JPanel(), new GridBagConstraintsExt(newIndex,
						size, GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both));
			}
		} else {
			// With neither option the frames are added straight to the root, without spacers.
			this.contentPanel = panel;
		}

		for (Frame f : frameList) {
			// Only an explicit null title skips the border, because the field default is not null.
			if (f.title != null) {
				f.panel.setBorder(new TitledBorder(f.title));
			}
			contentPanel.add(f.panel, f.constraints);
		}

	}

	/**
	 * Null entries in a frame's attribute list are skipped. If two frames list the same index, the
	 * earlier frame wins.
	 */
	private JPanel getPanelForAttributeIndex(int index) throws IllegalArgumentException {
		for (Frame f : frameList) {
			for (int i = 0; i < f.index.length; i++) {
				if (f.index[i] != null && index == f.index[i]) {
					return f.panel;
				}
			}

		}
		throw new IllegalArgumentException("No Frame found for the given Index: "
				+ index);
	}

	/**
	 * Returns the JPanel for the frame with the given name.
	 * 
	 * @param name
	 *            name of the frame
	 * @return JPanel
	 */
	public JPanel getPanelforName(String name) {
		for (Frame f : frameList) {
			// Frames without a panel name never match. A null name argument throws
			// NullPointerException.
			if (name.equals(f.panel.getName())) {
				return f.panel;
			}
		}

		throw new IllegalArgumentException("No Frame found for the given Name: "
				+ name);
	}

	@Override
	public void remove(Component c) {
		// Tried on every frame panel. Panels that do not hold the component are left unchanged.
		for (Frame f : frameList) {
			f.panel.remove(c);
		}

	}

	@SuppressWarnings("serial")
	public static class Frame {
		public Frame(String title, Point index, Dimension size, Integer... attributeIndex) {
			this(title, index, attributeIndex);

			// Applied after the delegating constructor, so this size replaces its fixed 1x1 span.
			constraints.gridwidth = size.width;
			constraints.gridheight = size.height;
		}

		public Frame(String title, String name, GridBagConstraints c, Integer... attributeIndex) {
			this.title = title;
			index = attributeIndex;
			// The caller's constraints object is stored and used as is when the panel is added.
			constraints = c;
			panel.setName(name);
		}

		public Frame(String title, GridBagConstraints c, Integer... attributeIndex) {
			this.title = title;
			index = attributeIndex;
			constraints = c;

		}

		/**
		 * Placeholder frame: it has no attribute indices, so attribute-based adds never reach it.
		 * It paints nothing but still takes its grid space.
		 */
		public Frame(GridBagConstraints c) {
			constraints = c;
			index = new Integer[0];

			// invisible placeholder panel
			panel = new JPanel() {

				@Override
				public void paint(Graphics g) {

				}
			};

		}

		/**
		 * Creates an instance of Frame at <code>index</code> with title
		 * <code>title</code> and containing the attributes with index in list <code>attributeIndex</code>
		 * 
		 * @param title
		 *            title of the frame; may be null
		 * @param index
		 *            x = col; y = row shows the position of the frame
		 */
		public Frame(String title, Point index, Integer... attributeIndex) {
			this.title = title;
			this.index = attributeIndex;
			constraints.gridx = index.x;
			constraints.gridy = index.y;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
		}

		private String title = "";
		private Integer[] index;
		private GridBagConstraints constraints = new GridBagConstraints();
		private JPanel panel = new JPanel(new GridBagLayout());

		public void setPanelName(String name) {
			panel.setName(name);
		}

	}

	/**
	 * Will add spring panels to the lower far end of the frame identified by
	 * name
	 * 
	 */
	public void addRemaingSouthPanel(String frameName) {
		// Row 99 with full weight takes the leftover height below earlier rows, pushing them up.
		// This holds while those rows stay below 99.
		getPanelforName(frameName).add(
				new JPanel(),
				new GridBagConstraintsExt(new Point(1, 99), GridBagConstraintsExt.WEIGHT_ALL,
						GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
	}

}
