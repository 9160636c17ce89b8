/*
 * Groups the views of one download row with its file and a download flag.
 */
package com.zendalia.stategy.mode;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class DownloadBean {
public ImageView icon;	
public TextView title;	
public TextView size;	
public ProgressBar pb;	
public TextView downloadButton;	
public com.a.a.e.c<File> holderHttp;	
public File file;	
/**
 * Starts false, so a new row counts as not downloading until something sets it.
 */
public boolean isDownload = false;
	
}
