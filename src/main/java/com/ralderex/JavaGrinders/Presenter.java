package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.parametric.HistogramPresenterPanel;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;
import com.ralderex.JavaGrinders.spatial.AngleVariable;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.CircularGraphPresenterPanel;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**  Presenter
*     <p>manages the process of converting computed results into a graphic display.</p>
*     <p>It draws its display within itsCanvas, and installs the corresponding
*     flavor of PresenterPanel when asked to do so.</p>
*        
**/
public class Presenter
  extends JFrame
  implements ActionListener
{
  private static final long serialVersionUID = 1L;
  
  final JMenuBar            mainMenuBar    = new JMenuBar();
  
  final JMenu               fileMenu       = new JMenu("File");
  protected JMenuItem       miNew;
  protected JMenuItem       miOpen;
  protected JMenuItem       miClose;
  protected JMenuItem       miSave;
  protected JMenuItem       miSaveAs;
  
  final JMenu               editMenu       = new JMenu("Edit");
  protected JMenuItem       miUndo;
  protected JMenuItem       miCut;
  protected JMenuItem       miCopy;
  protected JMenuItem       miPaste;
  protected JMenuItem       miClear;
  protected JMenuItem       miSelectAll;
  
  public JComponent         itsCanvas                = null;
  public PresenterPanel     itsPresenterPanel        = null;
  public Rectangle          itsDefaultCoordinateMap;

  /**
   * Used as an allowance for the window's title and menu bar when sizing the window and the plot
   * area.
   */
  public static int         kMenuBarHeight           = 22;
  /**
   * Margin in pixels on each side of the plot area; both the window sizing and
   * itsDefaultCoordinateMap rely on it.
   */
  protected final int       kPaspart                 = 60;
  private final int         kAroundWindow            = 10;

  
  /** Presenter constructor
    */
  public Presenter() throws Exception
  {
  this("Untitled", 0.0, null);
  }
  
  /** Presenter constructor
    * @param frameTitle => title for the new output window
    */
  public Presenter(String frameTitle) throws Exception
  {
	this(frameTitle, 0.0, null);
  }
  
  /** Presenter constructor
    * @param sizingValue => indication of how the window is to be sized
    */
  public Presenter(double sizingValue) throws Exception
  {
	  this("Untitled", sizingValue, null);
  }

  /** Presenter constructor
    * @param frameTitle => title for the new output window
    * @param sizingValue => indication of how the window is to be sized
    */
  public Presenter(String frameTitle, double sizingValue) throws Exception
  {
	  this(frameTitle, sizingValue, null);
  }
  
  /** Presenter constructor
    * @param frameTitle => title for the new output window
    * @param aPanel => pre-prepared PresenterPanel with the data to be presented immediately set up.
    */
  public Presenter(String frameTitle, PresenterPanel aPanel) throws Exception
  {
	  // aPanel must not be null here, since its grid space's xyRatio becomes the sizing value; a
	  // ratio of 0.0 gives the largest window.
	  this(frameTitle, aPanel.getGridSpace3D().xyRatio, aPanel);
  }

  /** Presenter constructor
    * @param frameTitle => title for the new output window
    * @param sizingValue => indication of how the window is to be sized
    * @param aPanel => pre-prepared PresenterPanel with the data to be presented immediately set up.
    */
  public Presenter(String frameTitle, double sizingValue, PresenterPanel aPanel) throws Exception
  {
    // Order matters: setFrameSize fills itsDefaultCoordinateMap and initializeCanvas creates
    // itsCanvas, and setPresenterPanel needs both.
    super(frameTitle);
    addMenus();
    setFrameSize(sizingValue);
    initializeCanvas();
    if(aPanel == null)
      aPanel = makePresenterPanel();
    setPresenterPanel(aPanel);
  }
  
  /** Initializer for itsCanvas
    *	<p>The default Presenter derivative has only one component to add
	*	to the window: a single panel to hold the actual content, which
	*	itsCanvas holds in its center.</p>
	*	<p>Subclasses can replace itsCanvas with a more complex component
	*	by overriding makeCanvasPanel()
	*/
  public void initializeCanvas() throws Exception
  {
	  itsCanvas = makeCanvasPanel();
	  // The canvas becomes the whole content pane, so the presenter panel is the only thing in the
	  // window apart from the menu bar.
	  setContentPane(itsCanvas);
  }
  
  /** Provider for itsCanvas
    *	<p>The default Presenter derivative has only one component to add
	*	to the window: a single panel to hold the actual content, which
	*	itsCanvas holds in its center.</p>
	*	<p>Subclasses can replace itsCanvas with a more complex component
	*	by overriding makeCanvasPanel()
	*/
  public JComponent makeCanvasPanel() throws Exception
  {
    JPanel canvasPanel = new JPanel();
    canvasPanel.setLayout(new BorderLayout());
    return canvasPanel;
  }
  
  /** Initializer for itsPresenterPanel */
  public PresenterPanel makePresenterPanel() throws Exception
  {
	  PresenterPanel aPanel = new PresenterPanel();
	  return aPanel;
  }
  
  /** itsPresenterPanel's scales initializer
	*	<p>The base Presenter class uses the same default coordinates,
	*	itsDefaultCoordinateMap, for all instances of PresenterPanel derivative:
	*	a kPaspart-wide margin around the plot area.</p>
	*/
  public void setScalesForPanel(PresenterPanel aPanel)
  	throws Exception
  {
    // Every panel receives the same Rectangle object, so it reflects the window size at the time
    // this runs, not later resizes.
    aPanel.setCoordMapRect(itsDefaultCoordinateMap);
  }
  
  /** PresenterPanel setter for Presenter derivatives with diverse flavors
	*/
  public void setPresenterPanel(PresenterPanel aPanel)
  	throws Exception
  {
    // Fails with an explicit message rather than later inside the layout or scaling calls.
    if(aPanel == null)
      throw new Exception("NullPointer Exception in Presenter.setPresenterPanel: provided panel is null");
    // -----remove the old panel, if any, but leave substructure intact:
    if(itsPresenterPanel != null)
    {
      itsCanvas.remove(itsPresenterPanel);
      itsPresenterPanel = aPanel;
      itsCanvas.add(itsPresenterPanel, BorderLayout.CENTER);
      // Swapping a component inside a window that may already be visible needs a fresh layout
      // pass.
      itsCanvas.revalidate();
    }
    // -----install the new panel and its substructure:
    setScalesForPanel(aPanel);
    // setScalesForPanel has already given the panel the coordinate map for the current window
    // size, before it is placed in the center of itsCanvas.
    itsPresenterPanel = aPanel;
    itsCanvas.add(itsPresenterPanel, BorderLayout.CENTER);
  }

  /** Menu creation method
    * <p>Creates the following menu items:</p><ul>
    *   <li>New (disabled)</li>
    *   <li>Open (disabled)</li>
    *   <li>Close (enabled)</li>
    *   <li>Save (enabled)</li>
    *   <li>Save As (enabled)</li>
    * </ul>
    */
  public void addFileMenuItems()
  {
    miNew = new JMenuItem("New");
    // META_MASK binds the accelerators to the Command key on macOS.
    miNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.META_MASK ));
    // add returns the item itself, so setEnabled applies to the new menu item.
    fileMenu.add(miNew).setEnabled(false);
    miNew.addActionListener(this);

    miOpen = new JMenuItem("Open...");
    miOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.META_MASK ));
    fileMenu.add(miOpen).setEnabled(false);
    miOpen.addActionListener(this);

    miClose = new JMenuItem("Close");
    miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.META_MASK ));
    fileMenu.add(miClose).setEnabled(true);         //------!allow window closing
    miClose.addActionListener(this);
    
    
    miSave = new JMenuItem("Save");
    miSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.META_MASK ));
    fileMenu.add(miSave).setEnabled(true);          //------!save is enabled
    miSave.addActionListener(this);

    miSaveAs = new JMenuItem("Save As...");
    //---currently no accelerator for Save As
    fileMenu.add(miSaveAs).setEnabled(true);        //------!save as is enabled
    miSaveAs.addActionListener(this);

    mainMenuBar.add(fileMenu);
  }

  /** Menu creation method
    * <p>Creates the following menu items:</p><ul>
    *   <li>Undo (disabled)</li>
    *   <li>Cut (disabled)</li>
    *   <li>Copy (disabled)</li>
    *   <li>Paste (disabled)</li>
    *   <li>Clear (disabled)</li>
    *   <li>Select All (disabled)</li>
    * </ul>
    */
  public void addEditMenuItems()
  {
    miUndo = new JMenuItem("Undo");
    miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.META_MASK ));
    editMenu.add(miUndo).setEnabled(false);
    miUndo.addActionListener(this);

    editMenu.addSeparator();

    miCut = new JMenuItem("Cut");
    miCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.META_MASK ));
    editMenu.add(miCut).setEnabled(false);
    miCut.addActionListener(this);

    miCopy = new JMenuItem("Copy");
    miCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.META_MASK ));
    editMenu.add(miCopy).setEnabled(false);
    miCopy.addActionListener(this);

    miPaste = new JMenuItem("Paste");
    miPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.META_MASK ));
    editMenu.add(miPaste).setEnabled(false);
    miPaste.addActionListener(this);

    miClear = new JMenuItem("Clear");
    editMenu.add(miClear).setEnabled(false);
    miClear.addActionListener(this);

    editMenu.addSeparator();

    miSelectAll = new JMenuItem("Select All");
    miSelectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.META_MASK ));
    editMenu.add(miSelectAll).setEnabled(false);
    miSelectAll.addActionListener(this);

    mainMenuBar.add(editMenu);
  }

  /** Menu creator method */
  public void addMenus()
  {
    addFileMenuItems();
    addEditMenuItems();
    // The menu bar is installed only after both menus are filled.
    setJMenuBar(mainMenuBar);
  }

  /** Method for responding to clicks on the items in the menus */
  @Override
  public void actionPerformed(ActionEvent newEvent)
  {
    // A JMenuItem's action command defaults to its label, so items are told apart by their text.
    // The first matching branch wins if two labels ever coincide.
    if(newEvent.getActionCommand().equals(miNew.getActionCommand()))
    {
      doNew();  //===>>doNew
    }
    else if(newEvent.getActionCommand().equals(miOpen.getActionCommand()))
    {
      doOpen();  //===>>doOpen
    }
    else if(newEvent.getActionCommand().equals(miClose.getActionCommand()))
    {
      doClose();  //===>>doClose
    }
    else if(newEvent.getActionCommand().equals(miSave.getActionCommand()))
    {
      doSave();  //===>>doSave
    }
    else if(newEvent.getActionCommand().equals(miSaveAs.getActionCommand()))
    {
      doSaveAs();  //===>>doSaveAs
    }
    else if(newEvent.getActionCommand().equals(miUndo.getActionCommand()))
    {
      doUndo();  //===>>doUndo
    }
    else if(newEvent.getActionCommand().equals(miCut.getActionCommand()))
    {
      doCut();  //===>>doCut
    }
    else if(newEvent.getActionCommand().equals(miCopy.getActionCommand()))
    {
      doCopy();  //===>>doCopy
    }
    else if(newEvent.getActionCommand().equals(miPaste.getActionCommand()))
    {
      doPaste();  //===>>doPaste
    }
    else if(newEvent.getActionCommand().equals(miClear.getActionCommand()))
    {
      doClear();  //===>>doClear
    }
    else if(newEvent.getActionCommand().equals(miSelectAll.getActionCommand()))
    {
      doSelectAll();  //===>>doSelectAll
    }
  }

  /**
   * Placeholder method for response to the New command in the File menu.
   */
  public void doNew()
  {

  }

  /**
   * Placeholder method for response to the Open command in the File menu.
   */
  public void doOpen()
  {

  }

  /**
   * Placeholder method for response to the Close command in the File menu.
   */
  public void doClose()
  {

  }

  /**
   * SVG writing method which does the work for doSaveAs and doSave.
   * It paints itsPresenterPanel into the SVG document.
   * 
   * @param filePath => the full path name of the file.
   */
  public void saveToSVGFile(String filePath)  
  {
    try
    {
    	// -----get a Document implementation, create an SVG document with it:
  		DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();
  		// Creates an SVG document with no namespace URI and no doctype, which the Batik generator
  		// fills in.
  		Document doc = dom.createDocument(null, "svg", null);
  		// -----create a context for the generator:
  		SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(doc);
  		ctx.setComment("Created by JavaGrinders using Batik SVG Generator");
  		// -----use the context and dom to create the graphics generator:
  		SVGGraphics2D svgGenerator = new SVGGraphics2D(ctx, false);  //text is not drawn as shapes
  		// Painting into the generator records the panel's drawing as SVG elements rather than
  		// pixels.
  		itsPresenterPanel.paint(svgGenerator);
  		// -----write to the SVG file:
  		svgGenerator.stream(filePath);
      JavaGrinders.itsStringer.tellln("Saved content of PresenterPanel to file: " + filePath);
    }
    catch(Exception ioe)
    {
      // Every failure ends here, so neither doSave nor doSaveAs learns whether the file was
      // written; the message names doSaveAs for both callers.
      System.err.println("Exception in Presenter.doSaveAs: " + ioe.toString());
      JavaGrinders.itsStringer.tellln("Could not save content of PresenterPanel to file: " + filePath + " (" + ioe.toString() + ")");
    }
  }
  
  /**
   * Response to the Save command in the File menu: saves to a default SVG file.
   */
  public void doSave()
  {
    // -----determine a default file name, construct a file to hold the svg content, then write:
    String fileName = new String(System.getProperty("user.home") + "/Desktop/" + this.getTitle() + ".svg");
    // The file name comes from the window title, so windows with the same title write to the same
    // path.
    saveToSVGFile(fileName);
  }

  /**
   * Response to the Save As command in the File menu: saves to a user-chosen SVG file.
   */
  public void doSaveAs()
  {
    try
    {
      File outFile = RHUtilities.saveFile("Save Graph to...");
      // Any exception, including one from the file chooser, is printed and leaves the display
      // unchanged.
      saveToSVGFile(outFile.getPath());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Placeholder method for response to the Undo command in the Edit menu.
   */
  public void doUndo()
  {

  }

  /**
   * Placeholder method for response to the Cut command in the Edit menu.
   */
  public void doCut()
  {

  }

  /**
   * Placeholder method for response to the Copy command in the Edit menu.
   */
  public void doCopy()
  {

  }

  /**
   * Placeholder method for response to the Paste command in the Edit menu.
   */
  public void doPaste()
  {

  }

  /**
   * Placeholder method for response to the Clear command in the Edit menu.
   */
  public void doClear()
  {

  }

  /**
   * Placeholder method for response to the SelectAll command in the Edit menu.
   */
  public void doSelectAll()
  {

  }
  
  /** Window max-size calculator
	*	<p>Return the size of the largest output visualization available on this
	*	screen, with a sliver of empty border around the drawing area.</p>
	*/
  public Dimension maxWindowSize()
  {
    // Fills the screen minus kAroundWindow on the left and right and kMenuBarHeight plus
    // kAroundWindow vertically; a 1440x900 screen gives 1420x868.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int itsWidth = d.width - 2*kAroundWindow;
    int itsHeight = d.height - kMenuBarHeight - kAroundWindow;
    return new Dimension(itsWidth, itsHeight);
  }

  /** Window sizer
	*	<p>Return the size of the largest output visualization with specified aspect
	*	available on this screen, with a sliver of empty border around the drawing area.</p>
	*	@param aWidthHeightRatio => specified w/h ratio of the image area
	*/
  public Dimension maxWindowRatioSize(double aWidthHeightRatio)
  {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Usable area excludes the window border and a kPaspart margin on each side; the height also
    // excludes three menu-bar heights. On a 1440x900 screen that is 1300 by 704.
    double usableWidth = d.width - (2 * kAroundWindow) - (2 * kPaspart);
    double usableHeight = (d.height - (3 * kMenuBarHeight) - kAroundWindow) - (2 * kPaspart);
    double usableScreenRatio = usableWidth/usableHeight;
    // A ratio narrower than the usable area keeps the full height and shrinks the width; otherwise
    // it keeps the width and shrinks the height. Ratio 1.0 against 1300/704 gives a 704x704 image
    // area.
    if(aWidthHeightRatio < usableScreenRatio)
    {  //---take as much as needed of width
      usableWidth = usableHeight * aWidthHeightRatio;
    }
    else
    {  //---take as much as needed of height
      usableHeight = usableWidth / aWidthHeightRatio;
    }
    usableScreenRatio = usableWidth/usableHeight;
    // The window adds back the margins and, for height, only two menu-bar heights. Adding 0.5
    // before rounding makes exact halves round up, so 704 becomes 825 wide (round of 824.5) and
    // 869 high (round of 868.5).
    int windWidth = (int)Math.round(usableWidth + (2 * kPaspart) + 0.5);
    int windHeight = (int)Math.round(usableHeight + (2 * kPaspart) + (2 * kMenuBarHeight) + 0.5);
    return new Dimension(windWidth, windHeight);
  }

  /** Window sizer
	*	<p>Sets the size of the current Presenter window.</p>
	*/
  public void setFrameSize(double sizeValue) throws Exception
  {
	setLocation(kAroundWindow, kAroundWindow);
	Dimension wDims = null;
	// Zero asks for the largest window; a positive value is read as a width/height ratio. The
	// comparison is exact.
	if(sizeValue == 0.0)
	  wDims = maxWindowSize();  //===>>maxWindowSize
	else if(sizeValue > 0.0)
      wDims = maxWindowRatioSize(sizeValue);  //==>>maxWindowRatioSize
	setSize(wDims);
	// Must follow setSize, because the coordinate map is read from the frame's current size.
	setPlotDimensions();
  }
  
  /** Window sizer for a given window size */
  public void setFrameSize(Dimension wDims) throws Exception
  {
	setSize(wDims);
	setPlotDimensions();
  }

  /** Plot-window-spec initializer
	*	<p>Derives itsDefaultCoordinateMap from the current window size.</p>
	*/
  public void setPlotDimensions() throws Exception
  {
	//---define a potential Rectangle:
	int plotLeft = kPaspart;
	// Removes the same margins that maxWindowRatioSize added, so an 825x869 window yields a
	// 705x705 plot area starting at (60, 60).
	int plotWidth = ((int)getSize().getWidth()) - (2 * kPaspart);
	int plotTop = kPaspart;
	int plotHeight = (((int)getSize().getHeight()) - (2 * kPaspart)) - (2 * kMenuBarHeight);
	itsDefaultCoordinateMap = new Rectangle(plotLeft, plotTop, plotWidth, plotHeight);
  }
  
  /** Histogram display method
	*	@param theTable => onedimensional array of percentages
	*/
  public void asHistogram(ContingencyTable theTable)
  	throws Exception
  {
    HistogramPresenterPanel theHPanel = new HistogramPresenterPanel();
	theHPanel.useData(theTable);
	setPresenterPanel(theHPanel);
  }

  /** Histogram display method
	*	@param theTable => onedimensional color reference table
	*/
  public void asColorHistogram(ContingencyTable theTable)
  	throws Exception
  {
    asColorHistogram(theTable, false);
  }

  /** Histogram display method
	*	@param theTable => onedimensional color reference table
	*	@param labelBars => true if bars are to be labeled 0,1,....
	*/
  public void asColorHistogram(ContingencyTable theTable, boolean labelBars)
  	throws Exception
  {
    HistogramPresenterPanel theHPanel = new HistogramPresenterPanel();
	theHPanel.useColorData(theTable);
	theHPanel.doLabelBars = labelBars;
	setPresenterPanel(theHPanel);
  }
  
  /** XYPlot display method
    * @param theXs => abscissa variable
	* @param theYs => ordinate variable
	*/
  public void asXYPlot(NumberVariable theXs, NumberVariable theYs)
  	throws Exception
  {
    // By default x increases rightward and y increases upward.
    asXYPlot(theXs, theYs, true, false);
  }
  
  /** XYPlot display method
    * @param theXs => abscissa variable
	* @param theYs => ordinate variable
	* @param xDir => true for rightward increase of x values
	* @param yDir => true: y values rise in pixel direction, downwards; false: upwards
	*/
  public void asXYPlot(NumberVariable theXs, NumberVariable theYs,
                       boolean xDir, boolean yDir)
  	throws Exception
  {
	// The grid space is sized from the two variables before the axis directions are applied.
	GridSpace3D gS = new GridSpace3D();
  	gS.setDimensions(theXs, theYs);
  gS.setAxisDirections(xDir, yDir);
  	asXYPlot(theXs, theYs, gS);
  }
  
  /** XYPlot display method
	* @param theGridSpace => visualization space for graphics to come
	*/
  public void asXYPlot(GridSpace3D theGridSpace)
  	throws Exception
  {
    // -----make a PresenterPanel as generic canvas:
    XYPresenterPanel theXYPanel = new XYPresenterPanel();
    // -----prepare its grid space:
    if(theGridSpace != null)
      theXYPanel.setGridSpace3D(theGridSpace);
    // -----put the panel in place:
    setPresenterPanel(theXYPanel);
  }
  
  /** XYPlot display method
    * @param theXs => abscissa variable
	* @param theYs => ordinate variable
	* @param theGridSpace => visualization space for graphics to come
	*/
  public void asXYPlot(NumberVariable theXs, NumberVariable theYs,
                       GridSpace3D theGridSpace)
  	throws Exception
  {
    asXYPlot(theXs, theYs, theGridSpace, false);
  }
  
  /** XYPlot display method
    * @param theXs => abscissa variable
	* @param theYs => ordinate variable
	* @param theGridSpace => visualization space for graphics to come
    * @param connected => true if data points are to be connected
	*/
  public void asXYPlot(NumberVariable theXs, NumberVariable theYs,
                       GridSpace3D theGridSpace, boolean connected)
  	throws Exception
  {
    // Only the dependent variable is required; a missing x is replaced below.
    if(theYs == null)
      throw new Exception("Nullpointer Exception in Presenter.asXYPlot: no dependent variable available");
    // -----check the x variable:
    if(theXs == null)
    {
      // Row numbers stand in for x, so each y is plotted against its position.
      theXs = theYs.getRowNumbers();
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("Alert in Presenter.asXYPlot: Missing independent variable replaced with row numbers");
    }
    // -----make a PresenterPanel as generic canvas:
    XYPresenterPanel theXYPanel = new XYPresenterPanel();
    // -----prepare its grid space:
    if(theGridSpace != null)
      theXYPanel.setGridSpace3D(theGridSpace);
    // -----prepare its data:
    theXs.checkSameNSelectRows(theYs);
    // The data is attached after the grid space, so it is drawn in that space.
    theXYPanel.useData(theXs, theYs, connected);
    // -----put the panel in place:
    setPresenterPanel(theXYPanel);
  }
  
  /** CircularGraph display method
	*	@param theAngles => a spatial-angle variable
	*/
  public void asCircularGraph(AngleVariable theAngles)
  	throws Exception
  {
    // -----make a PresenterPanel as generic canvas:
    CircularGraphPresenterPanel theCPanel = new CircularGraphPresenterPanel();
    // -----prepare its data:
    theCPanel.useAngles(theAngles);
    // -----put the panel in place:
    setPresenterPanel(theCPanel);
  }
  
  /** Spatial display initializer<ul>
    *   <li>(Precursor for setup and display as map)</li>
    *   <li>Retrieves a suitable default GridSpace</li>
    * </ul>
    * @param theCaptures => captures variable for intended map
	* @param xDir => true for rightward increase of x coordinates
	* @param yDir => true: y coordinates rise in pixel direction, downwards; false: upwards
	*/
  public void asSpatialMap(CaptureVariable theCaptures, boolean xDir, boolean yDir)
  	throws Exception
  {
    // -----get suitable default grid space descriptor:
    GridSpace3D theGridSpace = theCaptures.getSpatialDescriptives().getXYMapDimensions().itsVisualSpace;
    // The axis directions are set on the grid space taken from the captures' descriptives before
    // it is used for sizing.
    theGridSpace.setAxisDirections(xDir, yDir);
    asSpatialMap(theCaptures, theGridSpace);  //===>>2D_data_n_space
  }
  
  /** Spatial display executor<ul>
    *   <li>(Two-step setup and display as map)</li>
    *   <li>Resizes the window to the grid space's aspect, if one is given</li>
    * </ul>
    * @param theCaptures => captures variable for intended map
	* @param theGridSpace => visualization space for graphics to come
	*/
  public void asSpatialMap(CaptureVariable theCaptures, GridSpace3D theGridSpace)
  	throws Exception
  {
    // -----make a PresenterPanel as generic canvas within this window:
    XYPresenterPanel theMPanel = new XYPresenterPanel();
    // Without a grid space the window keeps its current size and the panel keeps its own grid
    // space.
    theMPanel.useData(theCaptures);
    // -----set up the spatial descriptive information:
    if(theGridSpace != null)
    {
      // The frame is resized before the panel is installed, so the coordinate map handed out by
      // setPresenterPanel matches the grid space's aspect.
      setFrameSize(theGridSpace.xyRatio);
      theMPanel.setGridSpace3D(theGridSpace);
    }
    // -----put the panel in place:
    setPresenterPanel(theMPanel);
  }


  /** The usual static-method main */
  public static void main(String[] args) throws Exception
  {
  // A sizing value of 0.0 opens the test window at the largest size.
  Presenter thePres = new Presenter("Test", 0.0);
  thePres.setVisible(true);
  }
}
