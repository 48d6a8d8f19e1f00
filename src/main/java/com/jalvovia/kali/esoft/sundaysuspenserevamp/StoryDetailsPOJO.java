package com.jalvovia.kali.esoft.sundaysuspenserevamp;

/**
 * mp3Name holds the episode number taken from column 3 or from field 6 of the built-in list.
 */
public class StoryDetailsPOJO implements Comparable<StoryDetailsPOJO>{

    private String storyName;
    private String storyDesc;
    private String url;
    private int mp3Name;

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getStoryDesc() {
        return storyDesc;
    }

    public void setStoryDesc(String storyDesc) {
        this.storyDesc = storyDesc;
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

    public StoryDetailsPOJO(String storyName, String storyDesc, String url, int mp3Name) {
        this.storyName = storyName;
        this.storyDesc = storyDesc;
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
