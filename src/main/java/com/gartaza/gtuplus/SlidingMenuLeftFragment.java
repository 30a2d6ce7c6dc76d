/*
 * Builds and handles the left sliding menu: once the host activity exists, it fills a list of
 * NavDrawerItem rows from string and icon arrays, shows the user's badge, and adds rows that
 * depend on whether a user is logged in and whether that user is a student. A tap on a row is
 * dispatched by its position, either starting another activity or asking the host MainUI to swap
 * its content fragment. Because row order differs by login state and user type, the positions in
 * onListItemClick must match the order in which onActivityCreated appends rows. The login flag
 * read at creation is kept in is_logged and reused for every click, and logout clears the stored
 * flag and puts a fresh copy of this menu in place.
 */
package com.gartaza.gtuplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuLeftFragment extends SherlockListFragment{

	/**
	 * Name of the private SharedPreferences file that logout writes to; IS_LOGGED is the boolean
	 * key it sets to false there.
	 */
	public static String USER = "user";
	public static String IS_LOGGED = "login";

	LazyAdapter adapter;
	SharedPreferences sp;
	/**
	 * Login state captured once in onActivityCreated; every click branches on this copy, and only
	 * logout changes it afterwards.
	 */
	boolean is_logged;
	Fragment newContent;
	Intent myIntent;
	ListView mDListView;
	RelativeLayout badge;
	private ArrayList<NavDrawerItem> navDrawerItems;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;
	private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    SmartImageView avatar_badge;
    /**
     * A single Bundle reused for every fragment this menu opens, so keys from earlier taps stay in
     * it: after tapping College and then Sem 1, it holds both table and sem.
     */
    Bundle args = new Bundle();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout params are not tied to container;
        // onActivityCreated later finds the badge views inside this layout through getView().
        View view = inflater.inflate(R.layout.list, null);
        return view;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
	
			 is_logged = UserDetails.is_logged(getActivity());
			
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

	        
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons); 
			
			
			// Fixed rows at positions 0 to 11 for every user; titles are read out of order (index
			// 7 follows 3, and 14 follows 12), and getResourceId gives -1 where the icon array has
			// no resource at the given index.
			navDrawerItems = new ArrayList<NavDrawerItem>();
			navDrawerItems.add(new NavDrawerItem("Home", navMenuIcons.getResourceId(0, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(3, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(4, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(5, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(6, -1),true,"22"));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(8, -1)));		
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(23, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(24, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(25, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(26, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(27, -1)));
	        navDrawerItems.add(new NavDrawerItem(navMenuTitles[14], navMenuIcons.getResourceId(22, -1)));
			
			
			// The badge block is filled from the stored user when logged in and hidden otherwise.
			badge = (RelativeLayout)getView().findViewById(R.id.badge_view);	
			
	        if(UserDetails.is_logged(getSherlockActivity())){
		    	JSONObject mUser = UserDetails.getUser(getSherlockActivity());
				TextView title = (TextView) getView().findViewById(R.id.uname_badge);
				TextView branch = (TextView) getView().findViewById(R.id.branch_badge);
				avatar_badge = (SmartImageView) getView().findViewById(R.id.avatar_badge);
				// Any missing key throws and skips the setters after it: without avatar, neither
				// the name nor the branch is set.
				try {
					avatar_badge.setImageUrl(mUser.getString("avatar"));
					title.setText(mUser.getString("f_name"));
					branch.setText(mUser.getString("brName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
		        // The user type is compared ignoring case, so Student also matches; a student gets
		        // eight semester rows at positions 12 to 19, any other logged-in user one row from
		        // title index 13 at position 12.
		        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
		        	navDrawerItems.add(new NavDrawerItem("Sem 1", navMenuIcons.getResourceId(10, -1)));	
			        navDrawerItems.add(new NavDrawerItem("Sem 2", navMenuIcons.getResourceId(11, -1)));
			        navDrawerItems.add(new NavDrawerItem("Sem 3", navMenuIcons.getResourceId(12, -1)));	
			        navDrawerItems.add(new NavDrawerItem("Sem 4", navMenuIcons.getResourceId(13, -1)));
			        navDrawerItems.add(new NavDrawerItem("Sem 5", navMenuIcons.getResourceId(14, -1)));
			        navDrawerItems.add(new NavDrawerItem("Sem 6", navMenuIcons.getResourceId(15, -1)));
			        navDrawerItems.add(new NavDrawerItem("Sem 7", navMenuIcons.getResourceId(16, -1)));
			        navDrawerItems.add(new NavDrawerItem("Sem 8", navMenuIcons.getResourceId(17, -1)));
		        }
		        else{
		        	navDrawerItems.add(new NavDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(18, -1)));
		        }
				// Title index 5 lands at position 20 for a student and at 13 for other logged-in
				// users; onListItemClick runs logout for both.
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(19, -1)));
	        }
	        else{
				// Logged-out users get title index 4 at position 12, which opens LoginActivity.
				badge.setVisibility(View.GONE);
	        	navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(20, -1)));
	        }
	        
	        // Appended last in every branch, so it sits at 21, 14 or 13 depending on the branch
	        // above, and opens AboutMe.
	        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(21, -1)));
	       
	        // Must follow the last getResourceId call, since a recycled TypedArray may not be read
	        // again.
	        navMenuIcons.recycle();
	        
	        // The adapter is built on the application context and the finished list, so the row
	        // order is fixed until a new instance of this menu is created.
	        adapter = new LazyAdapter(getSherlockActivity().getApplicationContext(), navDrawerItems);
	       
	        setListAdapter(adapter);
	    
	}
    
    
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		lv.setSelection(position);
		lv.setItemChecked(position, true);
		
		   // Positions 0 to 11 mean the same for everyone; from 12 on, each case branches on
		   // is_logged and user type to match the rows actually built, e.g. position 12 is Sem 1
		   // for a student, SendNoty for other logged-in users and LoginActivity when logged out.
		   switch(position) {
	        case 0:
	        	
	        	if(is_logged){
		        	newContent = new NoticeUpdate();
		        }        
		        else{
		        	newContent = new Welcome();
		        }		
		        if(newContent != null)
		    		switchFragment(newContent);
			break;
	        case 1:
	        	
	        	// Logged-in users get the Dashbord activity; others get LoginActivity shown inside
	        	// the host.
	        	if(is_logged){		        
			        Intent myIntent = new Intent(getActivity(), Dashbord.class);
	  	            startActivity(myIntent);
		        }        
		        else{
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }	
	        	break;
	        case 2:
	        	// Cases 2 and 3 assign the myIntent field; the local declared at case 5 shadows
	        	// that field only from there to the end of the switch.
	        	myIntent = new Intent(getActivity(), MainActivity.class);
	            startActivity(myIntent);
	        	break; 
	        case 3:
	        	
	        	myIntent = new Intent(getActivity(), MidMarks.class);
	            startActivity(myIntent);
			break;
			
	        case 4:
	        	 
	            Intent myInt = new Intent(getActivity(), Download_paper.class);
	            startActivity(myInt);
		        break;
	        case 5:
	        	Intent myIntent = new Intent(getActivity(),UpdatesDashbord.class);
	        	// The extra where is set to 1 for UpdatesDashbord to read.
	        	myIntent.putExtra("where", 1);
	        	startActivity(myIntent);
		        break;
	        case 6:
	        	// Cases 6 to 10 open the same UpdateCommonFragment and differ only in the table
	        	// string put into args.
	        	args.putString("table", "College");	        
	        	newContent = new UpdateCommonFragment();
	        	newContent.setArguments(args);
	        	if(newContent != null)
		    		switchFragment(newContent);
	        break;
	        case 7:
	        	args.putString("table", "TP");	        
	        	newContent = new UpdateCommonFragment();
	        	newContent.setArguments(args);
	        	if(newContent != null)
		    		switchFragment(newContent);
		    break;
	        case 8:
	        	args.putString("table", "Conference");	        
	        	newContent = new UpdateCommonFragment();
	        	newContent.setArguments(args);
	        	if(newContent != null)
		    		switchFragment(newContent);
	       break;
	        case 9:
	        	args.putString("table", "Marksheet");	        
	        	newContent = new UpdateCommonFragment();
	        	newContent.setArguments(args);
	        	if(newContent != null)
		    		switchFragment(newContent);
		    break;
	        case 10:
	        	args.putString("table", "Convocation");	        
	        	newContent = new UpdateCommonFragment();
	        	newContent.setArguments(args);
	        	if(newContent != null)
		    		switchFragment(newContent);
		    break;
	        case 11:
	        	// Opens CustomeWebView with the URL passed under the extra link.
	        	Intent myIntent1 = new Intent(getActivity(), CustomeWebView.class);
	            myIntent1.putExtra("link", "http://www.gturesults.in/");
	            startActivity(myIntent1);
	       break;
	        case 12:
	        	if(is_logged){		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "1");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
						newContent = new SendNoty();
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }
			    }
		        else{
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }	
			    break;	
	        // At position 13 a non-student reaches the Logout row, and a user who is not logged
	        // in the AboutMe row; for the latter both logout() and a switch to AboutMe run here,
	        // and the AboutMe switch is the last to run.
	        case 13:
	        	if(is_logged){		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "2");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
			        	logout();
			        }
			    }
		        else{
		        	logout();
		        	newContent = new AboutMe();
		        	switchFragment(newContent);
		        }	
			    break;
	        // Positions 14 to 19 hold semesters 3 to 8 only for a logged-in student. Other
	        // logged-in users reach the AboutMe row here.
	        case 14:
	        	if(is_logged){		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "3");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
						newContent = new AboutMe();
			        	switchFragment(newContent);
			        }
			    }
		        else{
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }	
			    break;
	        // Cases 15 to 19 test !is_logged first but map like case 14: a logged-in student gets
	        // semesters 4 to 8 here.
	        case 15:
	        	if(!is_logged){
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }
	        	else{		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "4");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
			        	logout();
			        }
			    }
		        break;
   
	        case 16:
	        	if(!is_logged){
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }
	        	else{		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "5");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
			        	logout();
			        }
			    }
		        break;
		        
	        case 17:
	        	if(!is_logged){
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }
	        	else{		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "6");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
			        	logout();
			        }
			    }
		        break;
		        
	        case 18:
	        	if(!is_logged){
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }
	        	else{		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "7");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }      
			        else{
			        	logout();
			        }
			    }
		        break;
		        
	        case 19:
	        	if(!is_logged){
		        	logout();
		        	newContent = new LoginActivity();
		        	switchFragment(newContent);
		        }
	        	else{		        
			        if(UserDetails.getUserType(getActivity()).equalsIgnoreCase("student")){
			        	args.putString("sem", "8");	        
			        	newContent = new SemDisplay();
			        	newContent.setArguments(args);
			        	if(newContent != null)
				    		switchFragment(newContent);
			        }
			        else{
			        	logout();
			        }
			    }
		        break;
	       
	    case 20:
	    	// Position 20 is the logout row only in a student's list.
	    	if(is_logged)
	            logout();
	        else{
	            newContent = new LoginActivity();
	        	switchFragment(newContent);
	        }
	        break;

	    case 21:
	    	// Only a student's list has 22 rows, so only it reaches position 21, the AboutMe row.
	    	newContent = new AboutMe();
        	switchFragment(newContent);
	        break;
	      	     
	    default:break;
		   } 
	}
	
    private void switchFragment(Fragment fragment) {
		// Nothing happens when the fragment is detached (getActivity() returns null) or hosted by
		// another activity, so the tap then changes only the list's checked row.
		if (getActivity() != null && getActivity() instanceof MainUI){
			MainUI mainUi = (MainUI) getActivity();		
			mainUi.switchContent(fragment);
		}
	}
	
	private void logout() {		
		// commit writes synchronously and returns only once the flag is stored.
		SharedPreferences sp = getSherlockActivity().getSharedPreferences(USER, Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_LOGGED, false);
		editor.commit();
		// Replaces this menu with a new instance, which rebuilds its rows in its own
		// onActivityCreated; the transaction runs later, so the lines below still act on this
		// instance.
		getSherlockActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingMenuLeftFragment()).commit();
		adapter.notifyDataSetChanged();
		// Cleared so any further click on this instance before the replacement takes the
		// logged-out branches.
		is_logged=false;
		newContent = new LoginActivity();
		// Every logout ends by showing LoginActivity; in case 13 for a logged-out user the AboutMe
		// switch that follows replaces it.
		switchFragment(newContent);
		}
	
}
