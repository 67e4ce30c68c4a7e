/*
 * Holds a URL paired with a double time and is also its own Comparator, ordering entries by
 * ascending time; compare casts both arguments, so it takes only UrlTimeEntry objects.
 */
package com.jalvirex.mobile.account.base.util;

import java.util.Comparator;

public class UrlTimeEntry implements Comparator{
	
    String url;
    double time;

    public int compareByTime(UrlTimeEntry a,UrlTimeEntry b)
    {
        // A NaN time is neither greater than nor equal to anything, so any pair involving NaN
        // returns -1.
        if(a.getTime()>b.getTime())
            return 1;
        else if(a.getTime()==b.getTime())
            return 0;
        else
            return -1;
    }

    public String getUrl()
    {
        return url;
    }

    public void setTime(double time_)
    {
        time=time_;
    }

    public void setUrl(String url_)
    {
        url=url_;
    }

    public double getTime()
    {
        return time;
    }

	@Override
	public int compare(Object first, Object second) {
		return compareByTime((UrlTimeEntry)first, (UrlTimeEntry)second);
                    
	}

    @Override
    public String toString(){
	    return "url:"+url +"      time:" +time;
        }
	

}
