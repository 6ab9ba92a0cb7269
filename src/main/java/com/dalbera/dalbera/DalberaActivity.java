/*
 * Runs an eight-section information app in one activity, showing each screen by pushing a view
 * onto a ViewFlipper and popping it again with Back. onCreate inflates the reusable screens, sets
 * up the map and buttons, and reads the last-seen news and event links from preferences. It then
 * starts a thread that downloads events and then the news RSS; a handler starts the headline
 * ticker and shows unseen counts on the buttons. List rows call showItem, showMap or showFav with
 * an index. Detail screens fill the share fields and set func, which fav and the share, call and
 * email actions read later.
 */
package com.dalbera.dalbera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DalberaActivity extends FragmentActivity implements ViewSwitcher.ViewFactory {
	
	/**
	 * Headline ticker: timerTask and timerHandler cycle it through up to the first five news
	 * titles, with timerPhase as the shared index.
	 */
	TextSwitcher textSwitcher = null;
	Timer timer = new Timer();
	TimerTask timerTask = null;
	/**
	 * Written on the Timer thread and read on the UI thread by timerHandler and newsSelected; the
	 * task keeps it below 5 and below the news count.
	 */
	int timerPhase = 0;
	/**
	 * Set in onDestroy so the load-finished handler does not schedule on the cancelled Timer,
	 * because java.util.Timer rejects scheduling after cancel with IllegalStateException.
	 */
	boolean destroyed = false;

	LayoutInflater inflater;
	LinearLayout linesLayout, listLayout;
	ScrollView listScroll, linesScroll;
	/**
	 * Each screen is inflated once and reused; showNext re-parents it onto the flipper every time
	 * it is shown.
	 */
	View linesView, listView, mapView, consultantView, shareView;
	ViewFlipper flipper;
	WebView webView;
	LinearLayout webLayout;
	ImageView consultantPict, badgeImg1, badgeImg2;
	TextView titleView, consultantName, badgeText1, badgeText2;
	ScrollView consultantScroll;
	LinearLayout consultantLayout;
	Button newsButton, eventButton;
	
	/**
	 * True while the favourites list is the source, so showItem and its fetch thread use shareLink
	 * instead of indexing newsItems or eventItems.
	 */
	Boolean isFav = false;
	/**
	 * func holds the current section: 1 news, 2 consultants, 4 events, 5 about, 6 advice, 7
	 * contact, 8 police; the same codes are stored as the favourite type. newsNum and eventNum
	 * remember the tapped row for the detail fetch.
	 */
	int func, newsNum, eventNum;
	/**
	 * The share fields describe the screen currently shown and are read by fav, shareFacebook,
	 * shareTwitter and shareEmail; call and email read shareCall and shareEmail, which only
	 * showConsultant sets.
	 */
	String shareTitle = "";	
	String shareLink = "";
	String shareDescription = "";
	String shareCall = "";
	String shareEmail = "";

	/**
	 * Flat favourite records from the last clickFav; showFav indexes into it, so it is only valid
	 * after clickFav has run.
	 */
	ArrayList<String> result;

	/**
	 * Lower-cased into every request URL and share link; nothing in this class changes it.
	 */
	String currentLanguage = "HU";
	/**
	 * scale is the display density, raised in onCreate for tall screens; it sizes the menu buttons
	 * and line padding.
	 */
	int height;
	float scale;
	
	/**
	 * volatile because the loader thread replaces these references while the UI thread reads them;
	 * the loaders build a new list and swap it in only at the end, so a reader never sees a
	 * half-filled list.
	 */
	volatile ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
	volatile ArrayList<EventItem> eventItems = new ArrayList<EventItem>();
	ArrayList<Country> countries = new ArrayList<Country>();
	Consultants consultants = new Consultants();
	
	/**
	 * Number of items listed before the last-seen link on the latest load, shown in brackets on
	 * the news and event buttons.
	 */
	int newsCount, eventsCount;
	/**
	 * Link of the first item seen on the previous load, persisted in PREFSFILE; counting stops
	 * when a load reaches this link again.
	 */
	String lastNews, lastEvent;

	public static final String PREFSFILE = "prefs";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dalbera);

		inflater = getLayoutInflater();
		
		// Generic detail screen filled by addLine: static sections and the bodies of news and
		// event items.
		linesView = inflater.inflate(R.layout.lines, null);
		linesLayout = (LinearLayout) linesView.findViewById(R.id.linesLayout);
		linesScroll = (ScrollView) linesView.findViewById(R.id.scrollView1);

		// Shared list screen for news, events, countries and favourites; each click handler clears
		// listLayout before filling it.
		listView = inflater.inflate(R.layout.list, null);
		listLayout = (LinearLayout) listView.findViewById(R.id.listLayout);
		listScroll = (ScrollView) listView.findViewById(R.id.scrollView1);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(getString(R.string.title));
		
        // setFactory must come before any setText, because the switcher asks makeView for its two
        // TextViews and fades between them.
        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher1);
        textSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
		 
        mapView = inflater.inflate(R.layout.map, null);
		// The map comes from the fragment declared under R.id.map; showMap redraws it for each
		// country.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Markers are titled with consultant names, so a tap is matched back to its consultant by
		// name; with duplicate names the last match wins. Returning false keeps the map's default
		// marker behaviour.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				int num = -1;
				for (int i=0; i<consultants.getList().size(); i++) {
					if (consultants.getList().get(i).getName().equals(marker.getTitle())) {
						num = i;
					}
				}
				if (num>=0) showConsultant(num);
				return false;
			}
		});
		
		consultantView = inflater.inflate(R.layout.consultant, null);
		consultantLayout = (LinearLayout) consultantView.findViewById(R.id.lines);
		consultantPict = (ImageView) consultantView.findViewById(R.id.imageView2);
		consultantName = (TextView) consultantView.findViewById(R.id.textView1);
		consultantScroll = (ScrollView) consultantView.findViewById(R.id.scrollView);
	
		shareView = inflater.inflate(R.layout.share, null);
					
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webLayout = new LinearLayout(this);
		webLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webLayout.addView(webView);
		
		// Each country has a code matched against a consultant's country, a localized name, a zoom
		// level and a map centre.
		countries.add(new Country("AT", getString(R.string.country_AT), 8, 47.118441, 13.250074));
		countries.add(new Country("BE", getString(R.string.country_BE), 9, 50.550355, 4.464034));
		countries.add(new Country("BG", getString(R.string.country_BG), 8, 42.305515, 25.522476));
		countries.add(new Country("CH", getString(R.string.country_CH), 8, 46.595959, 8.308260));		
		countries.add(new Country("CY", getString(R.string.country_CY), 9, 35.093860, 33.444442));
		countries.add(new Country("CZ", getString(R.string.country_CZ), 8, 49.596592, 15.509637));
		countries.add(new Country("DE", getString(R.string.country_DE), 7, 51.100312, 10.476330));
		countries.add(new Country("DK", getString(R.string.country_DK), 8, 56.286138, 9.601082));
		countries.add(new Country("EE", getString(R.string.country_EE), 8, 58.703012, 25.071967));
		countries.add(new Country("ES", getString(R.string.country_ES), 7, 40.456220, -2.840105));
		countries.add(new Country("FI", getString(R.string.country_FI), 6, 65.451877, 26.465021));
		countries.add(new Country("FR", getString(R.string.country_FR), 7, 46.048998, 2.302537));
		countries.add(new Country("GR", getString(R.string.country_GR), 8, 38.360830, 23.571052));
		countries.add(new Country("HU", getString(R.string.country_HU), 8, 47.309034, 19.643555));		
		countries.add(new Country("IE", getString(R.string.country_IE), 8, 53.061779, -8.209291));
		countries.add(new Country("IS", getString(R.string.country_IS), 7, 65.143593, -18.945552));
		countries.add(new Country("IT", getString(R.string.country_IT), 7, 42.441510, 12.581072));		
		countries.add(new Country("LV", getString(R.string.country_LV), 8, 56.740149, 24.563523));
		countries.add(new Country("LT", getString(R.string.country_LT), 8, 55.236320, 23.897878));
		countries.add(new Country("LU", getString(R.string.country_LU), 11, 49.811404, 6.108398));
		countries.add(new Country("NL", getString(R.string.country_NL), 9, 52.214992, 5.360626));
		countries.add(new Country("NO", getString(R.string.country_NO), 6, 64.396938, 17.666016));		
		countries.add(new Country("MT", getString(R.string.country_MT), 12, 35.955777, 14.381104));
		countries.add(new Country("PL", getString(R.string.country_PL), 7, 51.931423, 19.200458));
		countries.add(new Country("PT", getString(R.string.country_PT), 8, 39.597867, -7.906994));
		countries.add(new Country("RO", getString(R.string.country_RO), 8, 45.918732, 25.185382));
		countries.add(new Country("UK", getString(R.string.country_UK), 7, 54.973357, -3.745719));
		countries.add(new Country("SI", getString(R.string.country_SI), 9, 46.233053, 15.007324));
		countries.add(new Country("SK", getString(R.string.country_SK), 8, 48.661709, 19.736418));
		countries.add(new Country("SE", getString(R.string.country_SE), 6, 63.114248, 16.494555));
		
		// Sorted by localized name, ignoring case, before any list is built; the row index passed
		// to showMap therefore refers to this sorted order.
		Collections.sort(countries, new Comparator<Country>() {
            public int compare(Country c1, Country c2) {
            	return c1.getName().compareToIgnoreCase(c2.getName());
            }
          });
		
		scale = getResources().getDisplayMetrics().density;
	    height = getResources().getDisplayMetrics().heightPixels;
	    // Tall screens at density 1 are treated as 1.5 so the grid buttons grow; for example 120 *
	    // 1.5 gives 180 pixel buttons instead of 120.
	    if (height>840 && scale==1) scale = 1.5f;
		
		int size = (int)(120f*scale);
	    Button button;
	    newsButton = (Button)findViewById(R.id.menubutton1);
	    newsButton.setLayoutParams(new LinearLayout.LayoutParams(size, size));	    
	    button = (Button)findViewById(R.id.menubutton2);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    button = (Button)findViewById(R.id.menubutton3);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    eventButton = (Button)findViewById(R.id.menubutton4);
	    eventButton.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    button = (Button)findViewById(R.id.menubutton5);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    button = (Button)findViewById(R.id.menubutton6);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    button = (Button)findViewById(R.id.menubutton7);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	    button = (Button)findViewById(R.id.menubutton8);
	    button.setLayoutParams(new LinearLayout.LayoutParams(size, size));

	    // Read before the loader thread starts, because loadEvents and loadRSS compare each link
	    // against these values to count new items.
	    SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
	    lastNews = settings.getString("lastNews", "");
	    lastEvent = settings.getString("lastEvent", "");
		  	   
		// Restores the flag set when facebookPost asked for publish permission.
		if (savedInstanceState!= null) {
			pendingPublishReauthorization = 
		        savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
		}
	    
	    // Created on the main thread, so handleMessage runs on the UI thread and may touch
	    // textSwitcher. The size check covers a news list that is empty or has been replaced by a
	    // shorter one.
	    final Handler timerHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	if (newsItems.size()>timerPhase) {
	        		textSwitcher.setText(newsItems.get(timerPhase).getTitle());
	        	}
	        }
	    };
	    
	    // Runs on the Timer thread: it posts the current phase and then advances it, wrapping at
	    // five titles or the list size. With three items the phases go 0, 1, 2, 0.
	    timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            Message msg = timerHandler.obtainMessage();
	            timerHandler.sendMessage(msg);
	            timerPhase++;
	            if (timerPhase>4 || timerPhase>=newsItems.size()) timerPhase = 0;
	        }
	    };
	       
	    // Receives the message when loading is finished; it starts the ticker at once, repeating
	    // every 10 seconds, and refreshes the button labels with the unseen counts.
	    final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (!destroyed) timer.schedule(timerTask, 0, 10*1000);
	            if (newsCount>0) newsButton.setText(getString(R.string.NEWS)+" ("+newsCount+")");
	            else newsButton.setText(getString(R.string.NEWS));
	            if (eventsCount>0) eventButton.setText(getString(R.string.EVENTS)+" ("+eventsCount+")");
	            else eventButton.setText(getString(R.string.EVENTS));
	        }
	    };

		// Events load before the RSS because loadRSS persists lastEvent from eventItems, which
		// must already hold the fresh list.
		final Thread thread = new Thread() {
	        public void run() {
					
	        	loadEvents();	
	        	loadRSS();
	            
	        	Message msg = handler.obtainMessage();
	            handler.sendMessage(msg);			            
	        }
	    };
	    thread.start();
	}
	
	
	/**
	 * Hands the result to the active Facebook session so its login and permission flows started by
	 * facebookPost can complete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Sets func before building rows so that a later tap makes showItem take the news branch.
	 * Opening the list clears the unseen count from the button label.
	 */
	public void clickNews(View v) {
		func = 1;
		isFav = false;
		if (newsItems.size()!=0) {
			newsButton.setText(getString(R.string.NEWS));
			titleView.setText(getString(R.string.NEWS));
			listLayout.removeAllViews();			
			// Row index i is the position in newsItems that showItem later reads.
			for (int i=0; i<newsItems.size(); i++) {
				addList(newsItems.get(i).getTitle(), newsItems.get(i).getDate(), i);
			}
			listScroll.fullScroll(ScrollView.FOCUS_UP);
			showNext(listView);
		} else {
			Toast.makeText(this, getString(R.string.NEWS_NOT_LOADED), Toast.LENGTH_LONG).show();			
		}
	}
	
	/**
	 * Country rows open the map through showMap; tapping a consultant marker then opens that
	 * consultant.
	 */
	public void clickConsultants(View v) {
		func = 2;
		isFav = false;
		titleView.setText(getString(R.string.CONSULTANTS));
		listLayout.removeAllViews();			
		for (int i=0; i<countries.size(); i++) {
			Country country = countries.get(i); 
			addCountry(country.name, i);
		}
		listScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(listView);
	}
	
	/**
	 * Only this screen sets isFav, which makes showItem use the stored link from the record.
	 */
	public void clickFav(View v) {
    	isFav = true;
		titleView.setText(getString(R.string.FAVS));
		listLayout.removeAllViews();			
    	DataHelper helper = new DataHelper(this);
    	result = helper.selectAll();
    	// each favourite occupies 5 consecutive entries: id, func, title, description, link
    	for (int i=0; i<result.size()/5; i++) {
    		int favid = Integer.parseInt(result.get(i*5+0));
    		// This local shadows the func field, so building the list leaves the current section
    		// unchanged.
    		String func = result.get(i*5+1);
      		String ftitle = "";
      		// Header label per stored type; an unmapped type leaves the header empty.
      		if (func.equals("1")) ftitle = getString(R.string.NEWS);
      		if (func.equals("2")) ftitle = getString(R.string.CONSULTANTS);
      		if (func.equals("4")) ftitle = getString(R.string.EVENTS);
      		if (func.equals("5")) ftitle = getString(R.string.ABOUT);
      		if (func.equals("6")) ftitle = getString(R.string.ADVISES);
      		if (func.equals("7")) ftitle = getString(R.string.contact);
      		if (func.equals("8")) ftitle = getString(R.string.police);
      		// Static sections are stored by fav with empty title and text, so their row title and
      		// snippet come from the current string resources instead of the record.
      		String dtitle = "";
      		if (func.equals("5")) dtitle = getString(R.string.DALBERA_TEXT2);
      		else if (func.equals("6")) dtitle = getString(R.string.ADVISE_TITLE);
      		else if (func.equals("7")) dtitle = getString(R.string.contact1);
      		else if (func.equals("8")) dtitle = getString(R.string.police1);
      		else dtitle = result.get(i*5+2);
      		String link = "";
      		if (func.equals("5")) link = getString(R.string.DALBERA_TEXT3);
      		else if (func.equals("6")) link = getString(R.string.ADVISE_TEXT);
      		else if (func.equals("7")) link = getString(R.string.contact2);
      		else if (func.equals("8")) link = getString(R.string.police2);
      		else link = result.get(i*5+3);
      		// Long snippets are cut to 150 characters plus an ellipsis, so a 200-character text
      		// shows as 153 characters.
      		if (link.length()>150) link = link.substring(0, 150) + "...";
    		// The loop index is passed, not the stored id; showFav finds the record at index * 5.
    		addFavList(ftitle, dtitle, link, i);
    	}
    	helper.close();
		listScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(listView);
	}

	public void clickEvents(View v) {
		func = 4;
		isFav = false;
		if (eventItems.size()!=0) {
			eventButton.setText(getString(R.string.EVENTS));
			titleView.setText(getString(R.string.EVENTS));
			listLayout.removeAllViews();
			for (int i=0; i<eventItems.size(); i++) {
				// The second row line combines venue and target group on two lines.
				String text = getString(R.string.VENUE)+": "+eventItems.get(i).getPlace();
				text += "\n";
				text += getString(R.string.TARGET_GROUP)+": "+eventItems.get(i).getGroup();
				addList(eventItems.get(i).getTitle(), text, i);
			}
			listScroll.fullScroll(ScrollView.FOCUS_UP);
			showNext(listView);
		} else {
			Toast.makeText(this, getString(R.string.EVENTS_NOT_LOADED), Toast.LENGTH_LONG).show();			
		}
	}
	
	public void clickAbout(View v) {
		func = 5;
		isFav = false;
		titleView.setText(getString(R.string.ABOUT));
		// Static sections write their text into the lines screen and then set the share fields, so
		// fav and the share actions pick up this section.
		linesLayout.removeAllViews();
		addLine(getString(R.string.DALBERA_TEXT1), false);
		addLine(getString(R.string.DALBERA_TEXT2), true);
		addLine(getString(R.string.DALBERA_TEXT3), false);
		linesScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(linesView);
		// The share text joins the paragraphs with blank lines; the link points to the site home
		// page in the current language.
		shareDescription = getString(R.string.DALBERA_TEXT1)+"\n\n";
		shareDescription += getString(R.string.DALBERA_TEXT2)+"\n\n";
		shareDescription += getString(R.string.DALBERA_TEXT3);
		shareLink = "http://ec.europa.eu/dalbera/home.jsp?lang="+currentLanguage.toLowerCase();
		shareTitle = titleView.getText().toString();
	}
	
	public void clickAdvises(View v) {
		func = 6;
		isFav = false;
		titleView.setText(getString(R.string.ADVISES));
		linesLayout.removeAllViews();
		addLine(getString(R.string.ADVISE_TITLE), true);
		addLine(getString(R.string.ADVISE_TEXT), false);
		linesScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(linesView);
		// Share text mirrors the two lines shown above, separated by a blank line.
		shareDescription = getString(R.string.ADVISE_TITLE)+"\n\n";
		shareDescription += getString(R.string.ADVISE_TEXT);
		shareLink = "http://ec.europa.eu/dalbera/home.jsp?lang="+currentLanguage.toLowerCase();
		shareTitle = titleView.getText().toString();
	}
	
	public void clickContact(View v) {
		func = 7;
		isFav = false;
		titleView.setText(getString(R.string.contact));
		linesLayout.removeAllViews();
		addLine(getString(R.string.contact1), true);
		addLine(getString(R.string.contact2), false);		
		addLine(getString(R.string.contact3), true);
		addLine(getString(R.string.contact4), false);		
		addLine(getString(R.string.contact5), true);
		addLine(getString(R.string.contact6), false);		
		addLine(getString(R.string.contact7), true);
		addLine(getString(R.string.contact8), false);
		addLine(getString(R.string.contact9), false);				
		linesScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(linesView);
		// Share text repeats the nine contact lines, one per line.
		shareDescription = getString(R.string.contact1)+"\n";
		shareDescription += getString(R.string.contact2)+"\n";
		shareDescription += getString(R.string.contact3)+"\n";
		shareDescription += getString(R.string.contact4)+"\n";
		shareDescription += getString(R.string.contact5)+"\n";
		shareDescription += getString(R.string.contact6)+"\n";
		shareDescription += getString(R.string.contact7)+"\n";
		shareDescription += getString(R.string.contact8)+"\n";
		shareDescription += getString(R.string.contact9)+"\n";
		shareLink = "http://ec.europa.eu/dalbera/home.jsp?lang="+currentLanguage.toLowerCase();
		shareTitle = titleView.getText().toString();		
	}
	
	public void clickPolice(View v) {
		func = 8;
		isFav = false;
		titleView.setText(getString(R.string.police));
		linesLayout.removeAllViews();
		addLine(getString(R.string.police1), true);
		addLine(getString(R.string.police2), false);		
		addLine(getString(R.string.police3), false);
		addLine(getString(R.string.police4), true);		
		addLine(getString(R.string.police5), true);
		addLine(getString(R.string.police6), false);
		addLine(getString(R.string.police7), true);
		addLine(getString(R.string.police8), false);		
		addLine(getString(R.string.police9), false);	
		addLine(getString(R.string.police10), false);
		addLine(getString(R.string.police11), false);	
		addLine(getString(R.string.police12), false);
		addLine(getString(R.string.police13), true);
		addLine(getString(R.string.police14), false);		
		addLine(getString(R.string.police15), true);		
		addLine(getString(R.string.police16), false);
		addLine(getString(R.string.police17), true);
		addLine(getString(R.string.police18), false);		
		linesScroll.fullScroll(ScrollView.FOCUS_UP);
		showNext(linesView);
		// Share text repeats all eighteen lines shown, one per line.
		shareDescription = getString(R.string.police1)+"\n";
		shareDescription += getString(R.string.police2)+"\n";
		shareDescription += getString(R.string.police3)+"\n";
		shareDescription += getString(R.string.police4)+"\n";
		shareDescription += getString(R.string.police5)+"\n";
		shareDescription += getString(R.string.police6)+"\n";
		shareDescription += getString(R.string.police7)+"\n";
		shareDescription += getString(R.string.police8)+"\n";
		shareDescription += getString(R.string.police9)+"\n";
		shareDescription += getString(R.string.police10)+"\n";
		shareDescription += getString(R.string.police11)+"\n";
		shareDescription += getString(R.string.police12)+"\n";
		shareDescription += getString(R.string.police13)+"\n";
		shareDescription += getString(R.string.police14)+"\n";
		shareDescription += getString(R.string.police15)+"\n";
		shareDescription += getString(R.string.police16)+"\n";
		shareDescription += getString(R.string.police17)+"\n";
		shareDescription += getString(R.string.police18)+"\n";
		shareLink = "http://ec.europa.eu/dalbera/home.jsp?lang="+currentLanguage.toLowerCase();
		shareTitle = titleView.getText().toString();		
	}

	/**
	 * A view can have only one parent, so it is removed before being re-added; that moves it to
	 * the end of the flipper, and showNext displays it. Child order is the Back stack that
	 * onKeyDown pops.
	 */
	public void showNext(View view) {
		
		flipper.removeView(view);
		flipper.setOutAnimation(Functions.outToLeftAnimation());
		flipper.setInAnimation(Functions.inFromRightAnimation());
		flipper.addView(view);
		flipper.showNext();
	}
	
	/**
	 * Builds one list row; a tap calls showItem with the row index, using whatever func the caller
	 * set.
	 */
	public void addList(String t, String d, int num) {
		View item = inflater.inflate(R.layout.listitem, null);
		TextView title = (TextView)item.findViewById(R.id.textView1);
		TextView desc = (TextView)item.findViewById(R.id.textView2);
		title.setTextSize(16);
		desc.setTextSize(16);
		title.setText(t);
		desc.setText(d);
		// The final copy gives each anonymous listener its own index.
		final int number = num;
		item.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
            	showItem(number);
            }
        });        
		listLayout.addView(item);
	}
	
	/**
	 * Favourite rows show the type header above title and snippet; a tap opens the record through
	 * showFav.
	 */
	public void addFavList(String ft, String t, String d, int num) {
		View item = inflater.inflate(R.layout.favitem, null);
		TextView func = (TextView)item.findViewById(R.id.topicView);
		TextView title = (TextView)item.findViewById(R.id.textView1);
		TextView desc = (TextView)item.findViewById(R.id.textView2);		
		func.setTextSize(16);
		title.setTextSize(16);
		desc.setTextSize(16);
		func.setText(ft);
		title.setText(t);
		desc.setText(d);
		final int number = num;
		item.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
            	showFav(number);
            }
        });        
		listLayout.addView(item);
	}	
	
	/**
	 * Country rows pass their index in the sorted countries list to showMap.
	 */
	public void addCountry(String t, int num) {
		View item = inflater.inflate(R.layout.countryitem, null);
		TextView title = (TextView)item.findViewById(R.id.textView1);
		title.setTextSize(16);
		title.setText(t);
		final int number = num;
		item.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
            	showMap(number);
            }
        });        
		listLayout.addView(item);
	}	

	private GoogleMap map;

	/**
	 * Clears the previous country's markers, centres on the country and adds a marker for each
	 * consultant whose country code matches.
	 */
	public void showMap(int num) {
		Country country = countries.get(num);
		
		map.clear();

		LatLng latlng = new LatLng(country.latitude, country.longitude);
		// The camera zooms two levels out from the stored zoom, so for example a stored 8 shows at
		// 6.
		CameraPosition cameraPosition = new CameraPosition.Builder()
	    .target(latlng)
	    .zoom(country.zoom-2)
	    .bearing(0)
	    .tilt(0)
	    .build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		for (int i=0; i<consultants.getList().size(); i++) {
			Consultant consultant = consultants.getList().get(i);
			if (consultant.getCountry().equals(country.code)) {
				LatLng l = new LatLng(consultant.getLatitude(), consultant.getLongitude());
				// The marker title is the consultant name, which the marker click listener uses to
				// find the consultant again.
				map.addMarker(new MarkerOptions().position(l).title(consultant.getName()));
			}
		}

		showNext(mapView);
	}
	
	/**
	 * Fills the consultant screen and the share fields for one consultant, given its index in
	 * consultants.getList().
	 */
	public void showConsultant(int num) {
		Consultant consultant = consultants.getList().get(num);
		String country = "";
		// Translates the consultant's country code to the localized name; the name stays empty if
		// no code matches.
		for (Country c : countries) {
			if (c.getCode().equals(consultant.getCountry())) country = c.name;
		}

		// the consultant index is stored as the link of a consultant favourite
		shareLink = ""+num;
		// shareCall and shareEmail are set only here and are used by call and email.
		shareTitle = consultant.getName();
		shareCall = consultant.getPhone();
		shareEmail = consultant.getEmail();
		
		shareDescription = getString(R.string.ORGANISATION)+": "+consultant.getOrganization()+"\n";
		shareDescription += getString(R.string.ADDRESS)+": "+country+", "+consultant.getAddress()+"\n";				
		shareDescription += getString(R.string.PHONE)+": "+consultant.getPhone()+", "+consultant.getFax()+"\n";
		shareDescription += getString(R.string.EMAIL)+": "+consultant.getEmail()+"\n";						

		consultantLayout.removeAllViews();
		addCLine(getString(R.string.ORGANISATION), true);				
		addCLine(consultant.getOrganization(), false);		
		addCLine(getString(R.string.ADDRESS), true);
		addCLine(consultant.getAddress(), false);
		// The visiting address block appears only when a second address is present.
		if (!consultant.getAddress2().equals("")) {
			addCLine(getString(R.string.VISIT), true);
			addCLine(consultant.getAddress2(), false);
		}
		addCLine(getString(R.string.COUNTRY), true);
		addCLine(country, false);
		addCLine(getString(R.string.PHONE), true);
		addCLine(consultant.getPhone(), false);
		addCLine(getString(R.string.FAX), true);
		addCLine(consultant.getFax(), false);
		addCLine(getString(R.string.EMAIL), true);
		addCLine(consultant.getEmail(), false);
		addCLine(getString(R.string.SPOKEN), true);
		addCLine(consultant.getLanguages(), false);
		consultantName.setText(consultant.getName());
		// The picture is an asset named after the consultant with a .jpg extension; a missing or
		// unreadable file falls back to the nopict drawable.
		if (!consultant.getPicture().equals("")) {
			try {
				InputStream is = getAssets().open(consultant.getPicture()+".jpg");
				Drawable d = Drawable.createFromStream(is, "src name");
				is.close();
				consultantPict.setImageDrawable(d);			
			} catch (Exception ex) {
				ex.printStackTrace();
				consultantPict.setImageDrawable(getResources().getDrawable(R.drawable.nopict));
			}
		}
		else consultantPict.setImageDrawable(getResources().getDrawable(R.drawable.nopict));
		consultantScroll.fullScroll(ScrollView.FOCUS_UP);		
		showNext(consultantView);
	}

	/**
	 * Reopens a favourite: func is taken from the record, whose type is at id * 5 + 1, title at
	 * +2, description at +3 and link at +4.
	 */
	public void showFav(int id) {
		func = Integer.parseInt(result.get(id*5+1));
		if (func==1) { //NEWS
			shareLink = result.get(id*5+4);
			shareDescription = result.get(id*5+3);
			shareTitle = result.get(id*5+2);
			// The share fields are filled from the record first because isFav is true, so showItem
			// ignores its index and fetches shareLink.
			showItem(0);
		} else if (func==2) { //CONSULTANTS
			// For a consultant the stored link is the consultant's index, as written by
			// showConsultant.
			showConsultant(Integer.parseInt(result.get(id*5+4)));
		} else if (func==4) { //EVENTS
			shareLink = result.get(id*5+4);
			shareDescription = result.get(id*5+3);
			shareTitle = result.get(id*5+2);
			showItem(0);
		} else if (func==5) { //ABOUT US
			// Static sections are shown again by their click handler; the new View is only a
			// placeholder argument.
			clickAbout(new View(this));
		} else if (func==6) { //ADVISES FOR PEOPLE ON THE MOVE
			clickAdvises(new View(this));
		} else if (func==7) { //DALBERA CONTACT
			clickContact(new View(this));
		} else if (func==8) { //POLICE
			clickPolice(new View(this));
		}
	}
	
	/**
	 * Shows a news or event item by downloading its page on a background thread and parsing it in
	 * a Handler created on the UI thread. Any other func does nothing.
	 */
	public void showItem(int num) {
		if (func==1) { //NEWS
			// A normal list tap records the row and loads the share fields from it. From
			// favourites or the ticker the list is empty or isFav is true, so the share fields set
			// by the caller are kept.
			if (!isFav && listLayout.getChildCount()>0) { 
				newsNum = num;
				NewsItem item = newsItems.get(num);
				shareLink = item.getLink();
				shareTitle = item.getTitle();
				shareDescription = item.getDescription();
			}
			linesLayout.removeAllViews();

			final Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            String text = (String)msg.obj;
		            // An empty page means the download failed; a toast is shown, but the screen
		            // still opens with just the title.
		            if (text.equals("")) Toast.makeText(DalberaActivity.this, getString(R.string.NEWS_NOT_LOADED), Toast.LENGTH_LONG).show();
		            if (!isFav && listLayout.getChildCount()!=0) {
						NewsItem item = newsItems.get(newsNum);
						addLine(item.getTitle(), true);
						addLine(getString(R.string.LAST_UPDATE) + item.getDate(), false);
		            } else {
		            	addLine(shareTitle, true);
		            }
		            // Only lines after one containing the div with id Main, and before one
		            // containing clear:left, are kept. Each kept line must hold a whole div and no
		            // non-breaking space. For example, a strong-marked line inside a div becomes a
		            // bold plain-text line. The marker tests run after the content test, so the
		            // marker lines themselves are never shown.
		            String lines[] = text.split("\r\n");
		            int cnt = 0;
		            for (String line : lines) {
		            	if (cnt==1 && line.contains("<div>") && line.contains("</div>") && !line.contains("&nbsp;") ) {
		            		Boolean type = false;
		            		if (line.contains("<strong>")) type = true;
		            		String l = Html.fromHtml(line).toString().trim().replace("\r", "").replace("\n", "").replace("\t", "");
		            		addLine(l, type);
		            	}
		            	if (line.contains("div id=\"Main")) cnt = 1;
		            	if (line.contains("clear:left")) cnt = 2;
		            }
		            linesScroll.fullScroll(ScrollView.FOCUS_UP);
		            showNext(linesView);
		        }
		    };
			
		    // Picks the URL with the same rule as above; any failure leaves text empty, which the
		    // handler reports.
		    final Thread thread = new Thread() {
		        public void run() {
		            String text = "";
		            String url = "";
					if (!isFav && listLayout.getChildCount()!=0) {
						NewsItem item = newsItems.get(newsNum);
						url = item.getLink();
					} else {
						url = shareLink;
					}
					HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpGet httpget = new HttpGet(url);     
						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						text = httpclient.execute(httpget, responseHandler);

					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						// The client is created per request and its connections are released
						// whatever the outcome.
						httpclient.getConnectionManager().shutdown();
					}
		            Message msg = handler.obtainMessage();
		            msg.obj = text;
		            handler.sendMessage(msg);
		        }
		    };
		    thread.start();
		}
		else if (func==4) { //EVENT
			linesLayout.removeAllViews();
			if (!isFav) { 
				eventNum = num;
				EventItem item = eventItems.get(num);
				shareLink = "http://ec.europa.eu/dalbera/frames/event/" + item.getLink();
				shareTitle = item.getTitle();
				shareDescription = item.getDescription();
				addLine(item.getTitle(), true);
			} else {
            	addLine(shareTitle, true);
			}

			final Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            // Each dd line emits the latest dt as a bold heading and then its own text.
		            // For example, a dt of Venue followed by a dd of Hall A gives a bold Venue
		            // line and a plain Hall A line. Non-breaking spaces are removed first.
		            String text = (String)msg.obj;
		            if (text.equals("")) Toast.makeText(DalberaActivity.this, getString(R.string.EVENTS_NOT_LOADED), Toast.LENGTH_LONG).show();
		            String title = "";
		            String lines[] = text.split("\r\n");
		            for (String s : lines) {
		            	String line = s.replace("\r", "").replace("\t", "").replace("&nbsp;", "");
		            	if (line.contains("<dt>")) title = Html.fromHtml(line).toString().trim();		            	
		            	if (line.contains("<dd>")) {
		            		String atext = Html.fromHtml(line).toString().trim();		            		
		            		if (!title.equals("")) addLine(title, true);
		            		if (!atext.equals("")) addLine(atext, false);
		            	}		            	
		            }
		            linesScroll.fullScroll(ScrollView.FOCUS_UP);
		            showNext(linesView);
		        }
		    };
			
		    final Thread thread = new Thread() {
		        public void run() {
		            String text = "";
		            // shareLink was set on the UI thread before the thread started.
		            String url = shareLink;
		            HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpGet httpget = new HttpGet(url);     
						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						text = httpclient.execute(httpget, responseHandler);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
		            Message msg = handler.obtainMessage();
		            msg.obj = text;
		            handler.sendMessage(msg);					
		        }
		    };
		    thread.start();
		    
		}
		
	}
	
	/**
	 * Opens the headline the ticker points at. Clearing listLayout makes showItem take the
	 * shareLink path instead of indexing by row.
	 */
	public void newsSelected(View v) {
		func = 1;
		isFav = false;
		if (newsItems.size()==0) {
			Toast.makeText(this, getString(R.string.NEWS_NOT_LOADED), Toast.LENGTH_LONG).show();			
		} else {
			titleView.setText(getString(R.string.NEWS));

			listLayout.removeAllViews();
			NewsItem item = newsItems.get(timerPhase);
			shareLink = item.getLink();
			Log.e("LINK", ""+shareLink);			
			shareDescription = item.getDescription();
			shareTitle = item.getTitle();
			showItem(0);
		}			
		
	}
	
	/**
	 * Adds a black text line to the lines screen with padding of 10 and 5 units times scale; at
	 * scale 1.5 that is 15 and 7 pixels.
	 */
	public void addLine(String text, Boolean isBold) {

		TextView tv = new TextView(this);
		tv.setText(text);
		if (isBold) tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		tv.setPadding((int)(scale*10), (int)(scale*5), (int)(scale*10), (int)(scale*5));
		linesLayout.addView(tv);
	}
	/**
	 * Same as addLine but with white text on the consultant screen.
	 */
	public void addCLine(String text, Boolean isBold) {
		
		TextView tv = new TextView(this);
		tv.setText(text);
		if (isBold) tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv.setTextSize(16);
		tv.setTextColor(Color.WHITE);
		tv.setPadding((int)(scale*10), (int)(scale*5), (int)(scale*10), (int)(scale*5));
		consultantLayout.addView(tv);
	}
	
    
	/**
	 * Shows the share screen, whose buttons call the share, call and email methods below with the
	 * current share fields.
	 */
	public void share(View view)
	{
		showNext(shareView);
	}
	
    /**
     * Static sections (func above 4) are stored with empty fields, so one favourite per section is
     * allowed. News, events and consultants are keyed by type plus shareLink, which for
     * consultants is their index. A duplicate shows the already-saved message.
     */
    public void fav(View view)
    {
    	DataHelper helper = new DataHelper(this);
    	if (func>4 && !helper.isFav(""+func, "")) {
    		helper.insert(""+func, "", "", "");    		
			Toast.makeText(this, getString(R.string.FAVSUCCESS), Toast.LENGTH_LONG).show();    		
    	} else if (func<=4 && !helper.isFav(""+func, shareLink)) {
    		helper.insert(""+func, shareTitle, shareDescription, shareLink);
			Toast.makeText(this, getString(R.string.FAVSUCCESS), Toast.LENGTH_LONG).show();
    	} else {
			Toast.makeText(this, getString(R.string.FAVALREADY), Toast.LENGTH_LONG).show(); 		
    	}
    	helper.close();
    }
    
    /**
     * Removes separators, adds a leading plus if missing and brackets the first three characters.
     * For example, 36 1/234-5678 becomes +3612345678 and then tel:(+36)12345678. It expects
     * shareCall to have been set by showConsultant.
     */
    public void call(View view)
    {
        String phone = shareCall.replace(".","").replace(" ","").replace("-","").replace("/","");
        if (!phone.substring(0,1).equals("+")) phone = "+"+phone;  
        phone = "tel:"+"("+phone.substring(0, 3)+")"+phone.substring(3);
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( phone ) );
        startActivity(browse);     
    }
    
    public void email(View view)
    {
    	// Opens the mail app addressed to the consultant shown last.
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "mailto:"+shareEmail ) );
    	startActivity(browse);        	
    }
    
    /**
     * Text over 300 characters is cut at 300 and then back to the last space, with an ellipsis
     * added. For example, a 320-character text whose last space before 300 is at 295 becomes 295
     * characters plus the ellipsis. The link is appended except for consultants, whose shareLink
     * is only an index.
     */
    public void shareFacebook(View view)
    {
    	String description = shareDescription;
    	if (description.length()>300) {
    		description = description.substring(0, 300);
    		int p = description.lastIndexOf(' ');
    		description = description.substring(0, p)+"...";
    	}
    	if (!titleView.getText().equals(getString(R.string.CONSULTANTS))) {
    		description += "\n"+shareLink;
    	}
		facebookPost(shareTitle, description, "https://ec.europa.eu/dalbera/images/logo/logo_hu.gif");
    }
    
    public void shareTwitter(View view)
    {
    	String link = "";
    	// The consultant screen is detected by its title; consultants share a fixed prefix plus
    	// their name, and other screens share their link.
    	if (titleView.getText().equals(getString(R.string.CONSULTANTS))) {
    		link = "DALBERA tan\u00e1csad\u00f3: "+shareTitle;
    	} else {
    		link = shareLink;
    	}
    	// Ampersands are escaped so they do not split the tweet intent's query; text over 140
    	// characters is replaced by the site root link.
    	link = link.replace("&", "%26");
    	if (link.length()>140) link = "http://ec.europa.eu/dalbera/";
    	link = "https://twitter.com/intent/tweet?source=Dalbera&text="+link;    	
  	      webView.loadUrl(link);
  	      webView.requestFocus(View.FOCUS_DOWN);
  	      // The tweet page opens in the in-app WebView, and the client keeps further navigation
  	      // inside it.
  	      webView.setWebViewClient(new WebViewClient() {
  	    	    @Override
  	    	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
  	    	        view.loadUrl(url);
  	    	        return false; 
  	    	    }
  	    	});
  	      
  	    	// Requesting focus on touch lets text fields in the loaded page take keyboard input.
  	    	webView.setOnTouchListener(new View.OnTouchListener() {
  	    	    @Override
  	    	    public boolean onTouch(View v, MotionEvent event) {
  	    	        switch (event.getAction()) {
  	    	            case MotionEvent.ACTION_DOWN:
  	    	            case MotionEvent.ACTION_UP:
  	    	                if (!v.hasFocus()) {
  	    	                    v.requestFocus();
  	    	                }
  	    	            break;
  	    	        }
  	    	        return false;
  	    	    }
  	    	});
  	    	
    	showNext(webLayout);
    }
    
    /**
     * The subject and body are URI-encoded so newlines and ampersands in the share text survive
     * inside the mailto query.
     */
    public void shareEmail(View view)
    { 
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "mailto:"+shareEmail+
    			"?subject="+Uri.encode(shareTitle)+"&body="+Uri.encode(shareDescription)) );
    	startActivity(browse); 
    }

	/**
	 * Key read in onCreate to restore pendingPublishReauthorization; the flag is set when publish
	 * permission is requested.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");   

	/**
	 * Opens or reuses the active Facebook session, allowing the login UI; the callback runs as the
	 * session state changes. The feed post is sent only when the session is open and already holds
	 * publish_actions; otherwise the permission is requested and nothing is posted on that call.
	 */
	public void facebookPost(String fbcaption, String fbstory, String fbpicture) {
		Session.openActiveSession(this, true, new Session.StatusCallback() {            
	           @Override
	           public void call(Session session, SessionState state, Exception exception) {
	        	   if (session.isOpened()) {
	        		   Log.w("SESSION", "OPENED");
	        		   if (!session.getPermissions().contains("publish_actions")) {
				            pendingPublishReauthorization = true;
				            Session.NewPermissionsRequest newPermissionsRequest = new Session
				                    .NewPermissionsRequest(DalberaActivity.this, PERMISSIONS);
				            session.requestNewPublishPermissions(newPermissionsRequest);				            
	        		   } else {
	        		        // The post links to the site home page in the current language, with
	        		        // the given caption, text and picture.
	        		        Bundle postParams = new Bundle();
	        		        postParams.putString("name", "DALBERA app");
	        		        postParams.putString("caption", fbcaption);
	        		        postParams.putString("description", fbstory);
	        		        postParams.putString("link", "https://ec.europa.eu/dalbera/home.jsp?lang="+currentLanguage.toLowerCase());
	        		        postParams.putString("picture", fbpicture);
	
	                        // A null graph object or a non-null error shows the error message;
	                        // otherwise a success toast is shown.
	                        Request.Callback callback = new Request.Callback() {
	                            public void onCompleted(Response response) {
	                                if ( response.getGraphObject() == null){
	                                    FacebookRequestError error=response.getError();
	                                    if(!(error==null)){
	                                        Toast.makeText(DalberaActivity.this,
	                                            "Nem siker\u00fclt k\u00f6zz\u00e9tenni: "+error.getErrorMessage(),
	                                            Toast.LENGTH_LONG).show();
	                                    }
	                                }else{
	                                      // The returned id is read only to log a malformed reply.
	                                      JSONObject result=response.getGraphObject(). getInnerJSONObject();
	                                       
	                                    try{
	                                           result.getString("id");
	                                       }catch(JSONException e){
	                                            Log.i("FACEBOOK","JSON error "+ e.getMessage());
	                                       }
	        
	                                    FacebookRequestError error = response.getError();
	                                    if(!(error==null)){
	                                        Toast.makeText(DalberaActivity.this,
	                                            "Nem siker\u00fclt k\u00f6zz\u00e9tenni: "+error.getErrorMessage(),
	                                            Toast.LENGTH_LONG).show();
	                                       }else{
	                                            Toast.makeText(getApplicationContext(),
	                                                "Sikeres k\u00f6zz\u00e9t\u00e9tel!", 
	                                                Toast.LENGTH_LONG).show();
	                                 
	                                             }
	                                       }
	                               }
	                           };
	        
	
		        		    Request request = new Request(session, "me/feed", postParams, 
		                    HttpMethod.POST, callback); 
		        		    
		        		    // The request runs on an AsyncTask, so the callback toasts arrive on
		        		    // the UI thread.
		        		    RequestAsyncTask task = new RequestAsyncTask(request);
		        		    task.execute();
	        		   }
	        	   }
	           }
	    });
	}
	
    /**
     * Runs on the loader thread and fetches pages 1 and 2 of the event calendar by filling the
     * empty pageNumber parameter. Each line holding a dd and a link starts one event. A failed
     * page is skipped and the events from the other page are kept.
     */
    public void loadEvents() {		
    	String url = "https://ec.europa.eu/dalbera/frames/event/eventCalendarPublicFrame.jsp?acro=calendar&lang="+currentLanguage.toLowerCase()+
    			"&eventCalendar=init&countryId=&pageNumber=&region=";
		eventsCount = 0;
		Boolean isCount = true;
		ArrayList<EventItem> items = new ArrayList<EventItem>();
    	for (int p=0; p<2; p++) {

        	HttpClient httpclient = new DefaultHttpClient();
            try {
    			HttpGet httpget = new HttpGet(url.replace("&pageNumber=&", "&pageNumber="+(p+1)+"&"));     
    			ResponseHandler<String> responseHandler = new BasicResponseHandler();
    			String text = httpclient.execute(httpget, responseHandler);
    			String lines[] = text.split("\r\n");

    			for (int j=0; j<lines.length; j++) {
    				String line = lines[j];
    				if (line.contains("<dd>") && line.contains("a href=")) {
    					int b = line.indexOf("eventCalendarPublicFrame");
    					// The link runs from the frame name to the quote that closes the href. If
    					// it contains a semicolon, the part from the semicolon up to the question
    					// mark is removed, so a;b?c becomes a?c.
    					int l = line.indexOf("\">");
    					String link = line.substring(b, l);
    					if (link.contains(";")) {
    						b = link.indexOf(";");
    						l = link.indexOf("?");
    						link = link.substring(0, b)+link.substring(l);
    					}
    					// Events are counted as new until the first one whose link equals
    					// lastEvent; after that no more are counted on either page.
    					if(link.equals(lastEvent)) isCount = false;
    					else if (isCount) eventsCount++;		            			
    					// place, target group and description follow the title line at fixed offsets
    					EventItem eventItem = new EventItem();
    					eventItem.setTitle(Html.fromHtml(line).toString().trim());
    					eventItem.setPlace(Html.fromHtml(lines[j+4]).toString().trim());
    					eventItem.setGroup(Html.fromHtml(lines[j+9].trim()).toString().trim());
    					eventItem.setDescription(Html.fromHtml(lines[j+16].trim()).toString().trim());
						eventItem.setLink(link);
    					items.add(eventItem);
    					// Skips the lines already read for this event so that its field lines are
    					// not scanned as new events.
    					j+=20;
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			httpclient.getConnectionManager().shutdown();
    		}
    	}
    	// Swapped in only after both pages are read.
    	eventItems = items;
    }
   
    /**
     * Parses the news RSS with DOM, runs after loadEvents on the loader thread and then saves the
     * first link of both lists as the new last-seen values.
     */
    public void loadRSS() {		
    	String url = "http://ec.europa.eu/dalbera/RSSFeed?rssType=public&language="+currentLanguage.toLowerCase();
       	ArrayList<NewsItem> items = new ArrayList<NewsItem>();
        InputStream in = null;
        try {
            URL feedUrl = new URL(url);
            in = (InputStream) feedUrl.getContent();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are kept as nodes rather than expanded while parsing.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(in);
                      
            NodeList itemNodes = doc.getElementsByTagName("item");

			// Reset here so a failed fetch before this point keeps the previous count.
			newsCount = 0;
			Boolean isCount = true;
				
            for (int i=0; i < itemNodes.getLength(); i++) {
                Node node = itemNodes.item(i);
                NodeList itemChildren = node.getChildNodes();
				NewsItem newsItem = new NewsItem();

                for (int j=0; j < itemChildren.getLength(); j++) {
                    String tagName = itemChildren.item(j).getNodeName();
                    String text = "";
                    // An empty element yields an empty string instead of a missing value.
                    if (itemChildren.item(j).hasChildNodes()) {
                    	text = itemChildren.item(j).getFirstChild().getNodeValue();
                    }
				    if(tagName.equals("title")) {
					    newsItem.setTitle(Html.fromHtml(text).toString()); 
					} 
				    if(tagName.equals("link")) {
						newsItem.setLink(text);
						// News items are counted as new until the first link equal to lastNews.
						if(text.equals(lastNews)) isCount = false;
						else if (isCount) newsCount++;	
					} 
				    if(tagName.equals("description")) {
				    	newsItem.setDescription(text);
				    }
				    if(tagName.equals("pubDate")) {
						// An RFC 822 date starts with the weekday and a comma; characters 5 to 16
						// keep day, month, year and the following space.
						String date = text.substring(5, 17);
						newsItem.setDate(date);
					} 
                }
                items.add(newsItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (in!=null) in.close(); } catch (Exception e) {}
        }
        newsItems = items;
        // An empty list keeps the previous last-seen link, so a failed load does not reset the
        // unseen counts.
        if (newsItems.size()>0) lastNews = newsItems.get(0).getLink();
        if (eventItems.size()>0) lastEvent = eventItems.get(0).getLink();
	    SharedPreferences.Editor editor = getSharedPreferences(PREFSFILE, MODE_PRIVATE).edit();
        editor.putString("lastNews", lastNews);
        editor.putString("lastEvent", lastEvent);
        editor.commit();
    }
    
    /**
     * Back pops the flipper stack: it animates to the previous child and removes the one just
     * left. Going back to the root view restores the app title. With only the root left, the
     * default Back handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (flipper.getChildCount() > 1) {
	        	if (flipper.getChildCount() == 2)
	        		titleView.setText(getString(R.string.title));
	    		flipper.setOutAnimation(Functions.outToRightAnimation());
	    		flipper.setInAnimation(Functions.inFromLeftAnimation());
	        	flipper.showPrevious();
	        	// The removed view is the last child, the screen that was shown; showNext can add
	        	// it again later.
	        	flipper.removeView(flipper.getChildAt(flipper.getChildCount()-1));
	        } else {
	        	result =  super.onKeyDown(keyCode, event);
	        }
	    } else {
	    	result =  super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before the Timer is cancelled so that a load finishing afterwards does
		// not schedule on the dead Timer.
		destroyed = true;
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means the options menu is never shown.
		return (false);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setTextSize(16);
		t.setTextColor(Color.WHITE);
		return t;
	}
}
