/*
 * Stores a saved article's id, name, ctime, is_url, page name, source and link, and makes it
 * Parcelable. writeToParcel writes the seven fields in a fixed order, and HjSaveArticleInfoCreator
 * reads them back in that same order. Changing the order, type or count on one side alone corrupts
 * every field after the change.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class HjSaveArticleInfo implements Parcelable {

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(articleName);
		// ctime is the only field written as a long; the creator must read it with readLong at the
		// same position.
		dest.writeLong(ctime);
		dest.writeString(is_url);
		
		dest.writeString(pageName);
		dest.writeString(from);
		dest.writeString(article_url);
	}
	
	 public static final Creator<HjSaveArticleInfo> CREATOR = new HjSaveArticleInfoCreator();
	
	// 文章id
	String id; 
	// 文章name
	String articleName;
	//文章的ctime
	long ctime = 0;
    String is_url;
    
    String pageName;
    String from;
    String article_url;
    
    public HjSaveArticleInfo(){}

	public String getIs_url() {
		return is_url;
	}

	public void setIs_url(String is_url) {
		this.is_url = is_url;
	}
    
	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getArticle_url() {
		return article_url;
	}

	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}
	
	/**
	 * ctime is a boxed Long and is unboxed here, so passing null throws NullPointerException. This
	 * constructor leaves the other four string fields null.
	 */
	public HjSaveArticleInfo(String id, String articleName, Long ctime) {
		this.id = id;
		this.ctime = ctime;
		this.articleName = articleName;
	}

	/**
	 * The url argument is stored in article_url.
	 */
	public HjSaveArticleInfo(String id, String articleName, Long ctime,
			String pageName, String from,String is_url,String url) {
		this.id = id;
		this.ctime = ctime;
		this.articleName = articleName;
		this.pageName = pageName;
		this.from = from;
		this.article_url = url;
		this.is_url = is_url;
	}
	
	@Override
	public String toString() {
		return "HjSaveArticleInfo [id=" + id + ", articleName=" + articleName
				+ ", ctime=" + ctime + ", is_url=" + is_url + ", pageName="
				+ pageName + ", from=" + from + ", article_url=" + article_url
				+ "]";
	}
}
