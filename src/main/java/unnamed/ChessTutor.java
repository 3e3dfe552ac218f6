/*
 * Lists chess games from either a catalog file or a PGN database and opens the selected game in a
 * board window or a text score window; it runs as an applet or stand-alone through main. Loading
 * is deferred: PGNLoad wraps the URL in LoadData and starts a short timer, and TimerElapsed then
 * calls StartPGNLoad. StartPGNLoad opens the stream, decompressing ".pgz" input into memory first.
 * parsePGN splits the stream into one in-memory PGNData per game (temp_games) and a text catalog
 * (temp_catalog), and initGames then fills game_list from that catalog. Element i of temp_games,
 * catalog entry i and the "(i+1)" prefix in the list all refer to the same game. The shared flags
 * halt and update_boards tie the Stop button and database refreshes into these steps, and init
 * must run first because it creates the widgets and timers.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

import lib.gui.BmpButton;
import lib.gui.BoardFrame;
import lib.gui.ButtonNotifier;
import lib.gui.ButtonPanel;
import lib.gui.Constrain;
import lib.gui.FilterData;
import lib.gui.FilterFrame;
import lib.gui.FilterNotifier;
import lib.gui.GameScoreFrame;
import lib.gui.GameScoreFrame11;
import lib.gui.MainFrame;
import lib.util.ChessmanImage;
import lib.util.Chessmove;
import lib.util.GamesCatalog;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.PGNData;
import lib.util.PGNfile;
import lib.util.TimerNotifier;
import lib.util.TimerThread;
import lib.util.URLStats;

/**
 * Chess Tutor: PGN viewer applet/stand-alone
 */
public class ChessTutor extends Applet 
							   implements TimerNotifier, FilterNotifier, 
								          ButtonNotifier
{	
	// -----------------------------------------------
	// UI elements
	Label status;
	Label	db_name;
	/**
	 * Created only in applet mode when pgn_count is above zero, holding the pgn_url1..pgn_urlN
	 * parameters; otherwise it stays null. Selecting an item reaches loadSelectedPGN through
	 * action().
	 */
	Choice	pgn_list;
	/**
	 * Position 0 may hold the free text of the "select" parameter; every other entry reads "(n)
	 * name", where n is the 1-based catalog index that loadGame parses back.
	 */
	List	game_list;
	/**
	 * Exists only when the show_log parameter is "1"; showStatus checks for null before appending.
	 */
	TextArea log_text;
	/**
	 * Lets showStatus append a message to the log only when it differs from the previous one, so
	 * repeated progress messages are not duplicated.
	 */
	String last_text = "";
	MainFrame		mainFrame;

	// -----------------------------------------------

	// extra: applet/stand-alone
	
	boolean stand_alone = false;
	/**
	 * Set only by the Stop button and polled by the loops in parsePGN, PGNDecompress and
	 * executeFilterFn. enableStop resets it to false, so a press affects only the operation that
	 * is running at that moment.
	 */
	boolean halt = false;
	/**
	 * Set by refreshPGNDatabase so that StartPGNLoad pushes the reloaded games into open boards;
	 * updateOpenBoards clears it.
	 */
	boolean update_boards = false;

	// localized caches
	GamesCatalog	catalog;
	/**
	 * Static, so every instance shares the same loader and chessman images; both are created in
	 * init.
	 */
	static ImageLoader img_loader = null;
	static ChessmanImage image_cache = null;
	
	// domain data
	String title = "ChessTutor(TM) 2.7.1m1 (24-SEP-2000)";
	/**
	 * Shown in the title label and returned by getAppletInfo.
	 */
	String version = this.title + ", by Sam Rivera";
	String	default_msg;
	/**
	 * When non-null, the list came from a parsed PGN database and this holds lines of the form
	 * "description=dir/file.pgn". When null, a catalog file is in use and temp_games is not
	 * consulted for it. initGames, loadGame and the filter all branch on this.
	 */
	ByteArrayInputStream temp_catalog;
	/**
	 * Filled by parsePGN in stream order, with one PGNData per game; board numbers and catalog
	 * indices are positions in this vector.
	 */
	Vector	temp_games = new Vector(10,10);
	/**
	 * Set only after a successful uncompressed load and used by downloadPGN; it is null while a
	 * load is in progress.
	 */
	URL		db_URL;
	/**
	 * Snapshot of the last uncompressed database URL. updatePGNDatabase compares it with a fresh
	 * snapshot, and refreshPGNDatabase reloads from its db_URL.
	 */
	URLStats	urlStats;
	
	/**
	 * Static filter criteria (moves, eco, opening, variation, player) shared with FilterFrame and
	 * read by executeFilterFn.
	 */
	static FilterData	filter_data = new FilterData();

	ButtonPanel		button_bar;
	/**
	 * These ids serve as button ids in buttonPressed and as hint ids in setHint. initButtons adds
	 * Load only in stand-alone mode and Save only in applet mode.
	 */
	static final int	BTN_LOADPGN = 101, // stand-alone
						BTN_FILTER = 102,
						BTN_GAMESCORE = 103,
						BTN_STOP = 198,
						BTN_HELP = 199,
						BTN_SAVEPGN = 104, // online-version
						BTN_REFRESH = 105;
						
	// live PGN check
	protected int 		live_check;	
	
	// extra stuff	
	boolean first_started = false;
	// list of current open board frames
	protected Vector	boards = new Vector(4,4);
	// execution threads	
    protected TimerThread	initThread, // initialize applet-stage
							filterThread,
							loadThread,
							resourceThread,
							memoryThread,
							liveCheckThread;

	/**
	 * setHint restores the default message only when focus leaves the same hint that last wrote
	 * the status line.
	 */
	protected int	last_hint;
	/**
	 * Read from the use_clipboard parameter; it chooses GameScoreFrame11 over GameScoreFrame for
	 * text scores.
	 */
	private boolean fUseClipboard;

	/**
	 * loadURLPGN only schedules the load through a timer, so this disable/enable bracket covers
	 * only validation and scheduling; the parse itself runs later in StartPGNLoad.
	 */
	protected void loadSelectedPGN()
	{
		String pgn = pgn_list.getSelectedItem();

		try
		{
			pgn_list.disable();
		}
		catch(Exception e)
		{
		}
		game_list.disable();
		if (pgn != null)
			loadURLPGN(pgn);
		try
		{
			pgn_list.enable();
		}
		catch(Exception e)
		{
		}
		game_list.enable();
	}
	
	// check for a live PGN database update
	// if a newer version exists, download it
	
	protected synchronized void updatePGNDatabase()
	{
		URLStats stats = new URLStats(urlStats.db_URL);
		Date now = new Date();
		
		boolean reload = false;
		String reload_str = getParameter("live_reload");
		if (reload_str != null &&
			reload_str.indexOf("1") == 0)
			reload = true;
		if (reload || (urlStats.compareTo(stats) != 0))
			refreshPGNDatabase();
		else
			showStatus("Live PGN database is up to date (" + 
					now.toLocaleString() +
					").");
	}

	/**
	 * Always deletes position 0, because each removal shifts the remaining items up; deleting at i
	 * would skip every second item.
	 */
	void clearGamesList()
	{
		int count = game_list.countItems();
		for (int i = 0; i < count; i++)
		    game_list.delItem(0);
	}
	
	public boolean isStandAlone()
	{
		return stand_alone;
	}

	// final stage of PGN database loading
	// process PGN file
	
	public synchronized void StartPGNLoad()
	{
		loadThread.TurnOff();
		
		// fetch parameters
		LoadData	data = (LoadData)loadThread.getData();
		// disable download ability
		if (!stand_alone)
			button_bar.getButton(BTN_SAVEPGN).Enabled(false);
		
		URL	url = data.url;

		// check for action related to changes in the database URL
		// close all open boards
		
		if (live_check != 0 && urlStats != null &&
			!urlStats.isSameURL(url))
			closeAllBoards();
			
		// use temporary catalog file
		String prefix = data.prefix, dir = data.dir;
		
		db_URL = null;
		showStatus("Performing PGN Database Load(2): " + url.getFile() + "...");
		db_name.setText("");

		try
		{
			DataInputStream	pgn_file=null;
			// Compression is detected by ".pgz" appearing anywhere in the file part of the URL.
			boolean	compressed = (url.getFile().indexOf(".pgz") != -1);			
			if (compressed)
				pgn_file = PGNDecompress(url);
			else
			{
				// Caching is turned off so that a refresh or live reload reads the current server
				// content and not a cached copy.
				URLConnection c = url.openConnection();
				c.setDefaultUseCaches(false);
				c.setUseCaches(false);
				pgn_file = new DataInputStream(
						c.getInputStream());
			}
			if (pgn_file == null)
			{
				showStatus("PGN Database load failed");
				return;
			}
			// process individual games in stream
			System.out.println("pre-parse");
			// On success parsePGN has set temp_catalog, so initGames reads from memory and ignores
			// the empty name.
			if (parsePGN(pgn_file,prefix,dir))
			{
				System.out.println("post-parse");
				// use the catalog information
				initGames("", true);
				// update database
				if (!compressed)
				{
					db_URL = url;
					urlStats = new URLStats(url);
					if (!stand_alone)
						button_bar.getButton(BTN_SAVEPGN).Enabled(true);					
					if (live_check != 0)
					{
						if (liveCheckThread != null)
							liveCheckThread.TurnOff();
						// Any earlier live timer is stopped so only one runs; the interval is
						// live_check seconds converted to milliseconds, for example 60 gives
						// 60000.
						liveCheckThread = new TimerThread(this, live_check*1000, 
							301);
					}
				}
				// UI
				db_name.setText("Database: " + url.getFile());
			}
			// Re-enabled even when parsing failed, so the previous list stays usable.
			game_list.enable();
			pgn_file.close();
			// update open boards
			if (update_boards)
				updateOpenBoards();
		}
		catch(Exception e)
		{
			showStatus("PGN Database Load failed: " + e.toString());
			return;
		}
	}

	public void setMainFrame(MainFrame frame)
	{
		mainFrame = frame;
	}

	public ImageLoader getImageLoader()
	{
		return	img_loader;
	}
	
	/**
	 * img_loader must already exist, because the button panel receives it; init creates it before
	 * calling this.
	 */
	protected void initButtons()
	{
		// create button panel
		button_bar = new ButtonPanel(this, this, stand_alone, img_loader);

		// command buttons
		if (stand_alone)
			button_bar.addButton(BTN_LOADPGN, "res/loadpgn.gif");
		else
			button_bar.addButton(BTN_SAVEPGN, "res/savepgn.gif");
		button_bar.addButton(BTN_REFRESH, "res/refresh.gif");	
		button_bar.addButton(BTN_FILTER, "res/filter.gif");
		// ...with switch
		button_bar.addButton(BTN_GAMESCORE, "res/gamescre.gif");	
		button_bar.addButton(BTN_STOP, "res/stop.gif");
		// context-help
		button_bar.addButton(BTN_HELP, "res/help.gif");
		
		// configure
		BmpButton button = button_bar.getButton(BTN_GAMESCORE);
		if ( null!=button )
		{
			// The game-score button starts as an off switch; loadGame reads its state to choose a
			// board window or a text score.
			button.SetSwitch(true);
			button.SetOn(false);		
		}

		button = button_bar.getButton(BTN_HELP);
		// enable help button only if there is a help file
		if (getHelpFile().length() == 0)
			button.Enabled(false);
	}
	
	/**
	 * Loads a catalog file located relative to the document base.
	 */
	protected  void initGames(String catalog)
	{
		initGames(catalog, false);
	}
	
	/**
	* Initialize game selection list from a catalog file or the temporary catalog.
	* @param catalog_name catalog location (relative to the document base unless temp_gamepgn)
	*/
	protected void initGames(String catalog_name, boolean temp_gamepgn)
	{
		System.out.println("initGames()");
		// clear current items
		game_list.disable();
		clearGamesList();
		
		// init game log list 
		if (catalog_name == null)
			return;
		// get catalog file
		URL	url = null;

		try
		{
			// Without an in-memory catalog the name is resolved relative to the document base, or
			// taken as an absolute URL when temp_gamepgn is true. With temp_catalog set, the
			// parsed catalog is read instead and the name is ignored.
			if (temp_catalog == null)
			{
				if (!temp_gamepgn)
					url = new URL(getDocumentBase(), catalog_name);
				else
					url = new URL(catalog_name);
				showStatus("Loading catalog file: " + 
					url.getFile() + "...");
				catalog = new GamesCatalog(url);
			}
			else
			{
				DataInputStream catalog_file = 
					new DataInputStream(temp_catalog);
				catalog = new GamesCatalog(catalog_file);
			}
			showStatus("");
		}
		catch(Exception e)
		{
			if (url != null)
				showStatus("Unable to open catalog: "+url.getFile());
			else
				showStatus("Unable to open catalog: "+e.toString());
			return;
		}
		
		//
		// fill up game selection list
		//

		String	select = getParameter("select");
		if (select != null)
		    game_list.addItem(select);

		// enumerate game catalog entries
		System.out.println("Adding "+catalog.getCount()+" items");
		// Entries with a null name are skipped, but numbering still uses i+1, so displayed numbers
		// stay equal to catalog indices even when there are gaps.
		for (int i=0; i<catalog.getCount(); i++)
		{
			String game = catalog.getName(i);
			if (game != null)
			    game_list.addItem("("+(i+1)+") "+game);
		}
		
		// enable and show first item in list
		game_list.enable();
		game_list.select(0);
		game_list.makeVisible(0);

		if (temp_catalog == null)		
			showStatus("Loaded " + catalog.getCount() 
					+ " catalog entries");
		else
			showStatus("Loaded " + catalog.getCount()
					+ " PGN database games");
		
	}

	/**
	* @return string within double-quotes (the PGN header)
	*/
	
	protected String getHeaderData(String	game)
	{
		String data = "";
		// all headers have data within double quotes
		
		// 1. find first double-quote
		int text = game.indexOf('\"');
		if (text != -1)
		{
			// 2. find second double quotes
			int next = game.indexOf('\"', text+1);
			// allow for malformed data and fix
			if (next==-1)
				next = game.length()-1;
			char[]	buffer = game.toCharArray();
			data = new String(buffer, text+1, next-text-1);
		}
		return data;
	}

    /**
     * Stand-alone entry point. Without arguments MainFrame receives "ct.ini"; otherwise it
     * receives the command-line arguments, and the window starts at 600 by 300.
     */
    public static void main(String[] args)
    {
		// stand-alone
		
        // command-line arguments
		ChessTutor app = new ChessTutor(true);
        MainFrame	frame;
        
        if (args.length == 0)
	        frame = new MainFrame(app,"ct.ini", 600, 300);
        else
	        frame = new MainFrame(app, args, 600, 300);
	        
		// application title
	    frame.setTitle(app.getTitle());
	    app.setMainFrame(frame);
    }

	public String getTitle()
	{
		return title;
	}

	/**
	 * Never returns null, so callers test length() instead.
	 */
	public String getHelpFile()
	{
		String	help;
		
		help = getParameter("help_file");
		if (help == null)
			help = "";
		return help;
	}
	
	boolean isPGNFile(String url)
	{
		return isPGNFile("", url);
	}
	
	// a PGN database is recognized by its type or its file extension
	
	boolean isPGNFile(String type, String url)
	{
		boolean pgn = (type.indexOf("PGN") != -1) || 
						url.indexOf(".pgn") != -1 ||
						url.indexOf(".PGN") != -1 ||
						url.indexOf(".pgz") != -1 ||
						url.indexOf(".PGZ") != -1;
		return pgn;
	}

    /**
     * Loads the chessman images on first use. If the cache is invalid it is dropped to null, after
     * which loadGame returns early on every selection.
     */
    protected void initImages()
    {
		// init chessman images
		if (image_cache != null && !image_cache.isLoaded())
			image_cache.initImages();
		if (image_cache == null)
		{
			status.setText("Image cache failed: General Error");
			game_list.disable();
		}
		else if (!image_cache.isValid())
		{
			game_list.disable();
			status.setText("Image cache failed: " + 
				image_cache.getException());
			image_cache = null;
		}
    }

	/**
	 * Sends the text to the console (stand-alone only), the log, default_msg (which setHint
	 * restores), the status label and the browser status bar. It needs the status label, which
	 * init creates.
	 */
	public void showStatus(String text)
	{
	    if (stand_alone)
			System.out.println(text);
	    if (log_text != null && !text.equals(last_text))
	    {
			log_text.appendText("\n" + text);
			last_text = text;
	    }
	    default_msg = text;
	    status.setText(text);
	    super.showStatus(text);
	}

	/*
	* Refresh online PGN database: clean-up/reinit application
	*/

	protected synchronized void refreshPGNDatabase()
	{		
		if (liveCheckThread != null)
		{
			liveCheckThread.TurnOff();
			liveCheckThread = null;
			showStatus("Live PGN database is out of date. Refreshing database...");
		}
		else
			showStatus("Refreshing database...");
		update_boards = true;
		PGNLoad(urlStats.db_URL, "tmp", "temp");
	}

	/**
	 * Warms the image loader with the board control images once, from the resource timer.
	 */
	protected void initResImage()
	{
		// preload board control images
		img_loader.getImage("res/reset.gif");		
		img_loader.getImage("res/goback.gif");
		img_loader.getImage("res/playnext.gif");
		img_loader.getImage("res/playall.gif");
		img_loader.getImage("res/stop.gif");
	}
	
	/**
	* Load PGN button (stand-alone mode)
	*/
	
	protected void loadPGN()
	{
		if (null == mainFrame)
			return;

		// get file name
		FileDialog dlg = new FileDialog(mainFrame,
				  "Open Catalog file", FileDialog.LOAD);
	    dlg.show();
	    // cancel?
	    if (dlg.getFile() == null || dlg.getFile().length() == 0)
		    return;
	    // open PGN file: use generic filename
	    String url = "file:///" + dlg.getDirectory() + dlg.getFile();
		PGNLoad(url, "tmp", "temp");
	}
	
	/**
	 * Rejects names that do not look like PGN before building a URL; a malformed URL is reported
	 * on the status line.
	 */
	public void loadURLPGN(String url)
	{
		if (!isPGNFile(url))
		{
			showStatus("Error: The specified URL is not a PGN database");
			return;
		}
		
        try
        {	
			URL	file_url = new URL(url);
			PGNLoad(file_url, "tmp", "temp");
        }
        catch(Exception e)
 	    {
 	    		showStatus("Bad URL: " + e.toString());
 	    		return;
 	    }
	}

	/*
	* Update open boards: reload their games from the current database
	*/	
	
	protected void updateOpenBoards()
	{
		try
		{
			// show "Untitled" data when game list gets updated
			game_list.select(0);
			BoardFrame	frame;
			update_boards = false;
			System.out.println("Updating all open boards...");
			for(int i=0; i<boards.size(); i++)
			{
				PGNfile pgnfile = new PGNfile(null, null);
				frame = (BoardFrame)boards.elementAt(i);
				int board_n = frame.getBoardNumber();
				System.out.println("Updating board #"+board_n);
				PGNData	state = (PGNData)temp_games.elementAt(board_n);

				// feed the board with its game data
				ByteArrayInputStream game_stream = new ByteArrayInputStream(state.getData());
				if (game_stream!=null)
				{
					DataInputStream	pgn_stream = new DataInputStream(game_stream);
					pgnfile.setInput(pgn_stream);
					frame.updateGame(pgnfile,true);
				}				
			}
		}
		catch(Exception e)
		{
	    		System.out.println("Board update(s) failed.");
		}
	}
			
    /**
     * filter games from current list using current filter criteria
     * 1. check opening moves (filter_data)
     * 2. check player name
     * 3. check eco classification
     */
     
    public void executeFilterFn()
    {
	    showStatus("Executing filter...");
	    int found = 0;
		enableStop(true);
		PGNfile pgn_in = new PGNfile(filter_data.moves);
		MoveList	movelist = pgn_in.getMoveList();
		showStatus("Using "+movelist.getMoveCount()+" moves");
		
		// active search criteria
		boolean	active = true;
		if (movelist.getMoveCount() == 0 && 
			filter_data.eco.length() == 0 &&
			filter_data.player.length() == 0 &&
			filter_data.opening.length() == 0)
				active = false;
		
		String	game;
		game_list.clear();
		game_list.disable();
		
		// list selection (first item)
		String	select = getParameter("select");
		if (select != null)
		    game_list.addItem(select);

		// Stop ends the scan early; the list then shows only the matches found so far.
		for(int i=0; i<catalog.getCount() && !halt; i++)
		{
			boolean	matches_moves=!active, matches_player=!active,
					matches_eco=!active, matches_opening=!active;
			game = catalog.getName(i);
			if (game == null)
				continue;
			PGNfile	pgn_next = new PGNfile(null,null);
			if (active)
			{
				// use temporary catalog to fetch games
				PGNData state = (PGNData)temp_games.elementAt(i);
				// use stream to create PGN-file i/o
				ByteArrayInputStream	game_stream = 
					new ByteArrayInputStream(state.getData());
				if (game_stream==null)
				{
					continue;
				}
				DataInputStream	pgn_stream = 
					new DataInputStream(game_stream);
				pgn_next.setInput(pgn_stream);
				//
				if (movelist.getMoveCount() == 0)	
					matches_moves = true;
				else
				{
					MoveList movelist_next = pgn_next.getMoveList();
					if (movelist_next.getMoveCount() >= movelist.getMoveCount())
					{
						matches_moves = true;
						for(int m=0; m<movelist.getMoveCount() && 
							matches_moves; m++)
						{
							Chessmove move1 = movelist.getMove(m);
							Chessmove move2 = movelist_next.getMove(m);
							matches_moves = move1.equals(move2);
						}
					}
				}
				
				// check classification: ECO
				if (filter_data.eco.length() == 0)
					matches_eco = true;
				else
					matches_eco = pgn_next.gECO.indexOf(filter_data.eco) != -1;

				// check opening and variation
				if (filter_data.opening.length() == 0)
					matches_opening = true;
				else if (filter_data.variation.length() == 0) // opening only
					matches_opening = pgn_next.gOpening.indexOf(
						filter_data.opening) != -1;
				else
					matches_opening = pgn_next.gOpening.indexOf(filter_data.opening) != -1 &&
						pgn_next.gVariation.indexOf(filter_data.variation) != -1;
						
				// check player's name
				if (filter_data.player.length() == 0)
					matches_player = true;
				else
					matches_player = pgn_next.white_player.indexOf(filter_data.player) != -1 ||
						pgn_next.black_player.indexOf(filter_data.player) != -1;
								
				// always call this method before relinquishing resources
				pgn_next.flush();
				pgn_next = null;
			}
			
			if (matches_opening && matches_eco && matches_moves && matches_player)
			{
				// Keeps the original catalog number so loadGame still maps the entry back to the
				// correct index.
				game_list.addItem("("+(i+1)+") "+game);
				found++;
			}
			showStatus("Processed "+(i+1)+" of "+catalog.getCount());
		}
		
		game_list.enable();
		game_list.select(0);
		game_list.makeVisible(0);
		enableStop(false);
	    showStatus("Found "+found+" matching entries.");
		checkMemory();
    } 	    
	
	// timer expired off in ChessTutor-applet
	
  	public void TimerElapsed(TimerThread timer)
  	{
        if (timer == initThread)
        {
            initThread.TurnOff();
            initThread = null;
            initApplication();
        }
        else if (timer == filterThread)
        {
	        filterThread.TurnOff();
            executeFilterFn();
	        filterThread = null;
        }
		else if (timer == loadThread)
		{
			loadThread.TurnOff();
			StartPGNLoad();
			loadThread = null;
		}
		else if (timer == resourceThread)
		{
			resourceThread.TurnOff();
			initResImage();
			resourceThread = null;
		}
		else if (timer == memoryThread)
			checkMemory();
		else if (timer == liveCheckThread)
            updatePGNDatabase();
	}

    /**
     * @param	stream
     * @return	true when parse successful, test <currentline> for errors
     */

	boolean parsePGN(DataInputStream stream, String file, String dir)
	{
		int pgn_count = 1;	// index to PGN files
		String event_str = "", site_str = "", date_str = "", round_str="";
	    String white_str = "", black_str = "", eco_str="", opening_str="", variation_str="";

		String game_str = "";
		String currentline = "", game_text="";
		boolean succeed = false;
		
		try
        {        
			currentline = "";
			temp_games.removeAllElements();
			temp_catalog = null;
			
			System.out.println("Creating memory catalog file...");
			ByteArrayOutputStream catalog_stream = new ByteArrayOutputStream(256);
			DataOutputStream temp_catalog = new DataOutputStream(catalog_stream);
			// open PGN file: use web (docBase) or file:///...
			DataInputStream	pgn_file = stream;
			// assert: <pgn_file> is a valid input stream
			ByteArrayOutputStream game_stream = null;
			DataOutputStream game_file = null;
			enableStop(true);
			while(!halt && (currentline = pgn_file.readLine())!=null)
			{
				// wait for sequences of PGN headers (a game)				
				while(currentline.indexOf("[") == -1 && 
					(currentline = pgn_file.readLine())!=null)
					;
				// prepare for new game
				event_str = ""; site_str = ""; 
				date_str= ""; round_str=""; white_str = ""; black_str = "";
				eco_str=""; opening_str=""; variation_str="";
				String temp_file = "temp", temp_file_path = "";
				// The count is padded to at least five digits: 1 gives "tmp00001", 42 gives
				// "tmp00042" and 123 gives "tmp00123"; 1000 and above give six or more digits.
				if (pgn_count < 10)
					temp_file = file + "0000" + (pgn_count);
				else if (pgn_count < 100)				
					temp_file = file + "000" + (pgn_count);
				else
					temp_file = file + "00" + (pgn_count);
				temp_file_path = temp_file + ".pgn";
				// open output stream
					game_stream = new ByteArrayOutputStream(256);
					game_file = new DataOutputStream(game_stream);

				boolean start_of_game = false;
				while(currentline!=null && currentline.indexOf("[")!=-1)
				{
					start_of_game = true;
					// Tags are matched by "[" and a leading part of the name, so a value such as a
					// player named Whitehead is never taken for a tag. "EventDate" lines enter
					// this branch and are ignored, so they never reach the "Date" test below. The
					// Elo, title and similar White/Black tags are excluded the same way.
					if (currentline.indexOf("[Event")!=-1)
					{
						if (currentline.indexOf("EventDate") == -1 &&
							currentline.indexOf("EventSponsor") == -1)
							event_str = getHeaderData(currentline);
					}						
					else if (currentline.indexOf("[Site") != -1)
						site_str = getHeaderData(currentline);							
					else if (currentline.indexOf("[Date") != -1)
						date_str = getHeaderData(currentline);
					else if (currentline.indexOf("[Round") != -1)
						round_str = getHeaderData(currentline);
					else if (currentline.indexOf("[White") != -1)
					{
						if (currentline.indexOf("WhiteCountry") == -1 && 
							currentline.indexOf("WhiteElo") == -1 &&
							currentline.indexOf("WhiteNA") == -1 &&
							currentline.indexOf("WhiteTitle") == -1 &&
							currentline.indexOf("WhiteType") == -1 &&
							currentline.indexOf("WhiteUSCF") == -1)
							white_str = getHeaderData(currentline);						
					}	
					else if (currentline.indexOf("[Black") != -1)
					{
						if (currentline.indexOf("BlackCountry") == -1 && 
							currentline.indexOf("BlackElo") == -1 &&
							currentline.indexOf("BlackNA") == -1 &&
							currentline.indexOf("BlackTitle") == -1 &&
							currentline.indexOf("BlackType") == -1 &&
							currentline.indexOf("BlackUSCF") == -1)
							black_str = getHeaderData(currentline);						
					}
					// ECO codes
					else if (currentline.indexOf("ECO ") != -1)
						eco_str = getHeaderData(currentline);
					// await for opening/variation name
					else if (currentline.indexOf("Opening ") != -1)
						opening_str = getHeaderData(currentline);
					else if (currentline.indexOf("Variation ") != -1)
						variation_str = getHeaderData(currentline);
					
					// advance file
					game_file.writeBytes(currentline + "\n");
					currentline = pgn_file.readLine();
				}
				
				// Example: White "A", Black "B", Date "????.??.??", Site "?", Round "3", ECO "C20"
				// gives "A vs. B [Rd. 3]  [ECO: C20]". The date and site are skipped as unknown,
				// and the opening name replaces the description only when players and site are all
				// empty.
				if (start_of_game)
				{
					pgn_count++;
					game_str = "";
					if (white_str.length() > 0)
						game_str = white_str + " vs. " + black_str ;
					// filter-list string
					if (date_str.indexOf("????") == -1 && date_str.length() > 0)
						game_str += ", " + date_str; // date
					if (site_str.indexOf("?") == -1 && site_str.length() > 0)
						game_str += ", " + site_str;
					if (round_str.indexOf("?") == -1 && round_str.length() > 0)
						game_str += " [Rd. " + round_str + "] ";

					// append the ECO classification; without players and site, describe the game by its opening
					if (eco_str.length() > 0)
					{
						// game description
						if (white_str.length() == 0 &&
							black_str.length() == 0 &&
							site_str.length() == 0)
						{
							if (opening_str.length() > 0 && opening_str.indexOf("?") == -1)
								game_str = opening_str; // overwrite if unknown or missing
							
							if (variation_str.length() > 0 && variation_str.indexOf("?") == -1)
								game_str += ": " + variation_str;
						}
						game_str += " [ECO: ";						
						game_str += eco_str;
						game_str += "]";
					}
					
					// The catalog line pairs the description with a path, for example "A vs.
					// B=temp/tmp00001.pgn".
					game_text = game_str + "=" + (dir+"/"+temp_file_path) + "\n";
					temp_catalog.writeBytes(game_text);
					game_file.writeBytes("\n");
				}
				// write actual file contents
				while((currentline = pgn_file.readLine())!=null && currentline.length() > 1)
				{
					game_file.writeBytes(currentline + "\n");
				}
				
				// copy current game data into list
				game_file.close();

				PGNData state = new PGNData(game_stream.toByteArray());
				temp_games.addElement(state);
				
				// progress data
				status.setText((pgn_count-1)+" PGN entries processed...");
			}
			//
			temp_catalog.close();
			// A stopped parse returns false, but the partial catalog is still stored below.
			if (halt)
				succeed = false;
			else
				succeed = true;
			enableStop(false);
			ByteArrayInputStream	catalog = 
				new ByteArrayInputStream(catalog_stream.toByteArray());
			this.temp_catalog = catalog;
			return succeed;
	    }
	    catch(Exception e)
        {
		    // The error is shown with the game counter reached, so the failing game can be
		    // located.
		    enableStop(false);
			status.setText("<count = "+pgn_count+">"+e.toString());
        }

		return false;
	}

	/**
	 * Frames are disposed but not removed here; the boards vector is pruned only through
	 * closingBoard.
	 */
	protected void closeAllBoards()
	{
		Frame	frame;
		for(int i=0; i<boards.size(); i++)
		{
			frame = (Frame)boards.elementAt(i);
			frame.dispose();
		}
	}

	public void closingBoard(BoardFrame board)
	{
		boards.removeElement(board);
	}

	/**
	 * Opens the help URL in a new browser window; a malformed URL is ignored silently.
	 */
	public void showHelp()
	{		
		try
		{
			// show aggregated help-archive
			String help = getHelpFile();
			if (help.length() > 0)
			    getAppletContext().showDocument(new URL(help),"_blank");
		}
		catch(Exception e)
		{
		}
	}
	
    protected void initApplication()
    {
    	try
    	{
		   	initImages();
			String catalog = getParameter("catalog");
			// PGN-file specified instead?
			if (isPGNFile(catalog))
			{
				// full-URL specified?
				String full_url;
				if (stand_alone)
				{
					URL pgnfile = new URL(getDocumentBase(), catalog);
					full_url = "file://" + pgnfile.getFile();
				}							
				else
					full_url = catalog;
				PGNLoad(full_url,"tmp","temp");
			}
			else
				initGames(catalog);
			// ...now acknowledge init event
			resourceThread = new TimerThread(this, 10,
					103);
			// every 30 seconds
			memoryThread = new TimerThread(this, 30000, 
					104);
		}
        catch(Exception e)
 	    {
 	    }
 	}
 	
	/**
	 * The filter window edits the shared static filter_data.
	 */
	protected void filterDB()
	{
		// filter games by move pattern
		FilterFrame filter = new FilterFrame(this, 
											filter_data);
		filter.show();
	}
	
    /**
     * Draws a black outline with a raised gray frame inside it.
     */
    public void paint(Graphics g)
	{
		g.setColor(Color.black);
		g.drawRect(0,0,bounds().width-1,bounds().height-1);
		g.setColor(Color.lightGray);
		g.draw3DRect(1,1,bounds().width-3,bounds().height-3,true);
    }

	/**
	 * The filter runs from a 2 ms timer callback rather than on the caller's thread.
	 */
	public void executeFilter()
	{
		checkMemory();
		
		// run the filter from a timer callback (executeFilterFn)
		filterThread = new TimerThread(this, 
				2, 101);
	}

	/**
	 * Also clears halt, and every long task calls it at both start and end.
	 */
	protected void enableStop(boolean enable)
	{
		button_bar.getButton(BTN_STOP).Enabled(enable);
		halt = false;
	}
		
	/**
	 * A list entry such as "(12) A vs. B" has ')' at 3, so characters 1..2 give "12" and index 11.
	 * Position 0 opens an empty "Untitled" board in stand-alone mode only; in applet mode
	 * selecting it does nothing.
	 */
	protected void loadGame()
	{
		initImages();
	    if (image_cache == null)
	    {
			// image cache failed	    
	    	return;
	    }
		int selected = game_list.getSelectedIndex();
		if (selected < 0)
			return;

		checkMemory();
		System.out.println(" Loading game window ");
		if (selected == 0)
		{
			if (stand_alone)
			{
				BoardFrame	frame;
				// stand-alone only
				frame = new BoardFrame("Untitled", this, "", null,true,
										image_cache,img_loader);
				frame.show();
				return;
			}
		}
		else
		{
			
			// generate file index
			// (...) index: locate opening/closing ')'
			int index = 0;
			String game = game_list.getItem(selected);
			int close = game.indexOf(')');
			String game_indx = new String(game.toCharArray(), 1, close-1);
			index = Integer.parseInt(game_indx)-1;
			// get file and load it
			String pgn_file = catalog.getFile(index);
		    if (pgn_file != null)
		    {
			BoardFrame frame = null;
			Window frame2 = null;
			DataInputStream pgn_stream = null;
			// use temporary catalog to fetch games; a catalog file's games are not in memory
			PGNData state = null;
			// In-memory data exists only for a parsed database; a catalog-file list leaves state
			// null, which also rules out the text score.
			if (temp_catalog != null)
			try
			{
				state = (PGNData)temp_games.elementAt(index);
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
				return;
			}
		    		BmpButton button = button_bar.getButton(BTN_GAMESCORE);
			if ( null==button )	return;
		        try
		        {
				// The text score is shown only when the switch is on and in-memory game data
				// exists.
				boolean game_text = button.GetOn() && state != null; // PGN databases only
				if (!game_text)
				{
					// (A) if joined list exists, use temp file from state
					// (B) otherwise use file from catalog
					boolean is_pgn_file = false;
					if (temp_catalog != null)
					{
						ByteArrayInputStream	game_stream = 
							new ByteArrayInputStream(state.getData());
						if (game_stream!=null)
						    pgn_stream = new DataInputStream(game_stream);
						// this file does not really exist but the
						// stream is in fact a PGN file...
						is_pgn_file = true;
					}
					else
						is_pgn_file = isPGNFile(catalog.getName(index), catalog.getFile(index));
						
					try
					{
					    	String game_title = catalog.getName(index);
						String file = catalog.getFile(index);
						frame = new BoardFrame(
							game_title,
							this, file, pgn_stream, 
							is_pgn_file, 
							image_cache, 
							img_loader);
						// save database index					
						frame.setBoardNumber(index);
						// live-check? notify TimerElapsed when update is needed
						if (live_check != 0)
						{
							// include to boards vector
							System.out.println("Live Check = "+live_check);
							boards.addElement(frame);
							frame.gotoLastPly();
						}
					}
					catch(Exception e)
					{
						System.out.println("frame: "+e.toString());
					}					
				}
				else
				{
				    // show the game score as text
				    if (fUseClipboard)
				    {
					    	    frame2 = new GameScoreFrame11(this, catalog.getName(index), state.getData());
				    }
				    else
					    	frame2 = new GameScoreFrame(catalog.getName(index), 
					    		                          state.getData());
				}
				if (frame != null)
					frame.show();
			    else if (frame2 != null)
				    frame2.show();
			   }
			   catch(Exception e)
			   {
				System.out.println("loadGame: "
						       +e.toString());
			   }
		}
	    }
    }
    
    /**
     * Ids match those registered in initButtons; unknown ids are ignored.
     */
    public void buttonPressed(int button_id)
    {
        switch(button_id)
        {
        case BTN_LOADPGN:
            loadPGN();
            break;
        case BTN_FILTER:
            filterDB();
            break;
        case BTN_GAMESCORE:
            button_bar.getButton(BTN_GAMESCORE).Toggle();
            break;
        case BTN_STOP:
            halt = true;
            break;
        case BTN_HELP:
            showHelp();
            break;
        case BTN_SAVEPGN:
            downloadPGN();
            break;
        case BTN_REFRESH:
            refreshPGNDatabase();
            break;
        }
    }

    /**
     * The browser uses the no-argument form, which gives applet mode; main passes true.
     */
    public ChessTutor()
    {
    	this(false);
	}

    public ChessTutor(boolean stand_alone)
    {
	    this.stand_alone = stand_alone;
	    fUseClipboard = false;
    }
    
	/**
	 * Reads a hexadecimal RGB value: "FF0000" gives 0xFF0000, which is red. A missing or
	 * unparsable parameter yields null.
	 */
	public Color getColorParameter(String name)
	{
	    String	colstr = getParameter(name);
	    int rgb;
	    
	    try
	    {
	        rgb = Integer.parseInt(colstr, 16);
	    }
	    catch(Exception e)
	    {
		return null;
	    }
	    return new Color(rgb);
	}
	
	/**
	 * Only the PGN URL choice is handled here; the game list is handled in handleEvent.
	 */
	public boolean action(Event e, Object whatAction)
	{
		if (e.target == pgn_list)
		{
			loadSelectedPGN();
			return true;
		}
		return super.action(e, whatAction);
	}
	
	/**
	 * On focus the matching hint text replaces the status line; on focus loss the saved message
	 * comes back only if this hint was the last shown.
	 */
	public void setHint(int hint_id, boolean focus)
	{
		// is this hint irrelevant?
		if (!focus)
		{
			if (last_hint == hint_id)				
				status.setText(default_msg);
		}
		else
		{
			// save last valid hint id
			last_hint = hint_id;
			switch(hint_id)
			{
			case BTN_LOADPGN:
				status.setText("Load PGN database");
				break;
			case BTN_FILTER:
				status.setText("Filter games");
				break;
			case BTN_GAMESCORE:
				status.setText("Enable showing of game score");
				break;
			case BTN_STOP:
				status.setText("Stop process");
				break;
			case BTN_HELP:
				status.setText("Access Online Help");
				break;
			case BTN_SAVEPGN:
				status.setText("Download PGN database");
				break;
			case BTN_REFRESH:
				status.setText("Refresh PGN database");
				break;
			}
		}
	}
	
    /**
     * Builds the UI and starts the init timer; the heavier work waits for initApplication.
     */
    public void init()
    {
	super.init();

	// live database check interval in seconds (0 = off)
	String param = getParameter("live_check");
	live_check = 0; // default: off
	if (param != null)
	{
		live_check = Integer.parseInt(param);
		// Clamps the interval to 10..7200 seconds while keeping 0 as off: 5 becomes 10, -5 becomes
		// 10 and 10000 becomes 7200. A non-numeric value throws out of init.
		if (live_check != 0 && live_check < 10)
			live_check = 10;
		if (live_check > 7200) // two hours
			live_check = 7200;
	}
	// init images
	img_loader = new ImageLoader(this,stand_alone);
	// board bitmaps
	param = getParameter("classic");
	boolean	classic_board = param != null && param.compareTo("1")==0;
	image_cache = new ChessmanImage(this, img_loader, classic_board);

	// button bar
	initButtons();

	// widget initialization
	GridBagLayout layout = new GridBagLayout();
	setLayout(layout);
	// background color
	setBackground(Color.lightGray);

	// URL list of PGN files
	Panel pgn_url = new Panel();
	pgn_url.setLayout(layout);

	if (!stand_alone)
	{
	    	  // max PGN [Explicit PGN URL's]
	    	  param = getParameter("pgn_count");
	    	  int pgn_count = 0;
	    	  if (param!=null)
	    	  {
    			pgn_count = Integer.parseInt(param);
    		  }
    		  // Without any usable pgn_url parameter, the URL row is left out of the layout.
    		  if (pgn_count > 0)
    		  {
	    	  	 pgn_list = new Choice();
	    	  	 String pgn_url_str = "";
	    	  	 for(int i=0; i < pgn_count; i++)
	    	  	 {
		    	  	 pgn_url_str = "pgn_url" + (i+1); // index from 1
				String pgn_url_param = getParameter(pgn_url_str);
				if (pgn_url_param != null)
					pgn_list.addItem(pgn_url_param);
	    	     }
	    	     // at least one?
	    	     if (pgn_list.countItems() == 0)
	    	        	pgn_url = null;
	    	     else
	    	     {
		    	  	    Constrain.constrain(pgn_url, new Label("PGN URL: "), 0, 0, 1, 1,
			   	 	    GridBagConstraints.HORIZONTAL,
			    	  	    GridBagConstraints.CENTER, 0.0,0.0, 1,1,1,1);
			            Constrain.constrain(pgn_url, pgn_list, 1, 0, 1, 1,
				        GridBagConstraints.HORIZONTAL,
			    	  	    GridBagConstraints.CENTER, 1.0,0.0, 1,1,1,1);
	    	     }
		}
		else
			pgn_url = null;
	}

	// title
	Label title = new Label(this.version);
	db_name = new Label();
	title.setAlignment(Label.CENTER);
	title.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 12));
	title.setForeground(new Color(0x80,0,0));
		
	int margin = 4;
	//
    Constrain.constrain(this, title, 0, 0, 1, 1,
		    	            GridBagConstraints.HORIZONTAL,
		    	            GridBagConstraints.CENTER, 1.0,0.0, 
		    	            margin, margin, margin, margin);
	Constrain.constrain(this, db_name, 0, 1, 1, 1,
		    	            GridBagConstraints.HORIZONTAL,
		    	            GridBagConstraints.CENTER, 1.0,0.0, 
		    	            margin, margin, margin, margin);
	Constrain.constrain(this, button_bar, 0, 2, 1, 1, 
		    	     GridBagConstraints.HORIZONTAL,
		    	     GridBagConstraints.CENTER, 1.0,0.0, 
		    	     1, margin, 1, margin);	
	game_list = new java.awt.List();
	Constrain.constrain(this, game_list, 0, 3, 1, 1,
		    	     GridBagConstraints.BOTH,
		    	     GridBagConstraints.CENTER, 1.0,1.0, 
		    	     1, margin, 1, margin);
	if (pgn_url != null)
	    	Constrain.constrain(this, pgn_url, 0, 4, 1, 1,
		    	     GridBagConstraints.HORIZONTAL,
		    	     GridBagConstraints.CENTER, 1.0,0.0, 
		    	     1, margin, 1, margin);
        
	// optional log window
	param = getParameter("show_log");
	boolean show_log = param!=null && 
		param.compareTo("1")==0;
	if (show_log)
	{
		log_text = new TextArea(4,40);
		log_text.enableInputMethods(false);
		log_text.setFont(new Font("Courier", Font.PLAIN, 11));
		log_text.setText("Starting ChessTutor...");
		Constrain.constrain(this, log_text, 0, 5, 1, 1,
		    	     GridBagConstraints.HORIZONTAL,
		    	     GridBagConstraints.CENTER, 1.0,0.0, 
		    	     1, margin, 1, margin);
	}
	
	// status line
	status = new Label("");
	Constrain.constrain(this, status, 0, 6, 1, 1,
		    	     GridBagConstraints.HORIZONTAL,
		    	     GridBagConstraints.CENTER, 1.0,0.0, 
		    	     margin, margin, margin, margin);
	Font list_font = game_list.getFont();
	Font	small_bold_font = new Font(
		list_font.getName(), Font.BOLD, list_font.getSize());
	status.setFont(small_bold_font);

	// Stop starts disabled because no task is running.
	enableStop(false);	
	// A 200 ms timer defers initApplication until after init has returned.
	initThread = new TimerThread(this,200,100);
	
	param = getParameter("use_clipboard");
	fUseClipboard = (param != null && param.compareTo("1") == 0);	
    }

    public String getAppletInfo()
    {
		return this.version;
    }
	

	/**
	 * Requests garbage collection once the heap total passes about 2 MB; it runs before loads,
	 * filters and game windows and every 30 seconds.
	 */
	protected void checkMemory()
	{
		long total = Runtime.getRuntime().totalMemory();
		if (total > 2048000)
			Runtime.getRuntime().gc();
	}

	/**
	 * Selecting a game list entry opens that game at once.
	 */
	public  boolean handleEvent(Event evt)
    {
	if (evt.target == game_list)
	    if (evt.id == Event.LIST_SELECT)
	    {
	    	loadGame();
	    	return true;
	    }
        return super.handleEvent(evt);
    }
	
	/**
	* Resolve a PGN database location and schedule its load.
	*/
	
	public void PGNLoad(String pgn_url, String temp_file, String temp_path)
	{
		URL url;

		showStatus("Performing PGN Database Load(1): " + pgn_url + "...");		

       	   	try
     	   	{
			game_list.disable();
			if (stand_alone || pgn_url.indexOf("http://") != -1)
				// try <file:///...> direct URL refs
				url = new URL(pgn_url);
			else
				url = new URL(getDocumentBase(), pgn_url);
			PGNLoad(url, temp_file, temp_path);
       		}
       		catch(Exception e)
       		{
			showStatus("PGN Database Load failed: " + e.toString());
			return;
       		}
    }
	
	/**
	 * Only schedules the load, with a 10 ms timer carrying the URL and name parts; a load
	 * scheduled before it fires is replaced.
	 */
	public void PGNLoad(URL url, String temp_file, String temp_path)
	{
		// free memory before loading
		checkMemory();

		LoadData	data = new LoadData(url, temp_file, temp_path);
		loadThread = new TimerThread(this, 10, 102,data);
	}
	
	// PGZ (compressed PGN) decompression
	// Salient Points: stop-safe download
	
	public DataInputStream PGNDecompress(URL url)
	{
			DataInputStream pgn_file = null;
			showStatus("Decompressing PGN Database: "+url.getFile()+"...");
			try
			{
				// get PGN file
				URLConnection c = url.openConnection();
				c.setDefaultUseCaches(false);
				c.setUseCaches(false);
 				CompressedInputStream stream = new CompressedInputStream(c.getInputStream(),null);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream temp_file = new DataOutputStream(out);
				int count = 0;
				long start = System.currentTimeMillis();
 				try
 					{
						int	CHUNK_SIZE = 0x10000;
						// partial 64KB decompression
						byte[]	buffer = new byte[CHUNK_SIZE];
						int n = 0;
						enableStop(true);
						while(!halt && (n=stream.read(buffer,0,CHUNK_SIZE))!=-1)
						{
							count += n;
							temp_file.write(buffer, 0, n);
							status.setText("Decompressing PGN Database: "+
								               (count/1024)+" KB");
						}
						if (halt)
						{
							enableStop(false);
							return null;
						}
						enableStop(false);
					}
 					catch(EOFException e)
 					{
						// stream ended early
						status.setText("De-Compressed "+
							               (count/1024)+" KB in "+
							               ((float)(System.currentTimeMillis()-start)/1000.0)+"sec");
 					}
 					finally
 					{
						// The finally block also runs after the Stop return, but that call still
						// returns null.
						ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			        		pgn_file = new DataInputStream(in);
						//
						temp_file.close();
						stream.close();
 					}
	  			}
	  			catch(Exception e)
	  			{
	  				showStatus(e.toString());
	  				return null;
	  			}
	  			return pgn_file;
	}

	// simple PGN download: let the browser fetch the database
	
	protected void downloadPGN()
	{
		if (db_URL!=null && !stand_alone)
			getAppletContext().showDocument(db_URL, "_blank");			
	}
}
