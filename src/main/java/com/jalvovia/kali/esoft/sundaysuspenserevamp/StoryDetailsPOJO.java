/*
 * Holds one episode's name, description, audio URL and number, set through the constructor or the
 * setters. MainActivity creates one for each parsed sheet row and each valid built-in line. It
 * uses the name and description for titles and search, and the URL as the audio path. The natural
 * ordering compares episode numbers only.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

/**
 * episodeNumber is taken from column 3 of the sheet or from field 6 of the built-in list.
 */
public class StoryDetailsPOJO implements Comparable<StoryDetailsPOJO>{

    private String storyName;
    private String storyDesc;
    private String url;
    private int episodeNumber;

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

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * Stores the four values as given, with no checks.
     */
    public StoryDetailsPOJO(String storyName, String storyDesc, String url, int episodeNumber) {
        this.storyName = storyName;
        this.storyDesc = storyDesc;
        this.url = url;
        this.episodeNumber = episodeNumber;
    }

    /**
     * Orders by episode number, highest first: 3 vs 5 gives 1, 5 vs 3 gives -1, equal numbers 0.
     */
    public int compareTo(StoryDetailsPOJO other) {
        if(getEpisodeNumber() > other.getEpisodeNumber()) {
            return -1;
        }else if(getEpisodeNumber() == other.getEpisodeNumber()) {
            return 0;
        }else{
            return 1;
        }
    }
}
