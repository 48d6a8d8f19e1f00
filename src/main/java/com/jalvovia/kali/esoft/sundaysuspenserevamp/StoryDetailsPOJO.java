package com.jalvovia.kali.esoft.sundaysuspenserevamp;

/**
 * mp3Name holds the episode number taken from column 3 or from field 6 of the built-in list.
 */
public class StoryDetailsPOJO implements Comparable<StoryDetailsPOJO>{

    private String stroyName;
    private String storyDesc;
    private String url;
    private int mp3Name;

    public String getStroyName() {
        return stroyName;
    }

    public void setStroyName(String stroyName) {
        this.stroyName = stroyName;
    }

    public String getStoryDesc() {
        return storyDesc;
    }

    public void setStoryDesc(String storyTime) {
        this.storyDesc = storyTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMp3Name() {
        return mp3Name;
    }

    public void setMp3Name(int mp3Name) {
        this.mp3Name = mp3Name;
    }

    public StoryDetailsPOJO(String stroyName, String storyTime, String url, int mp3Name) {
        this.stroyName = stroyName;
        this.storyDesc = storyTime;
        this.url = url;
        this.mp3Name = mp3Name;
    }

    /**
     * Orders by episode number, highest first: 3 vs 5 gives 1, 5 vs 3 gives -1, equal numbers 0.
     */
    public int compareTo(StoryDetailsPOJO other) {
        if(getMp3Name() > other.getMp3Name()) {
            return -1;
        }else if(getMp3Name() == other.getMp3Name()) {
            return 0;
        }else{
            return 1;
        }
    }
}
