package com.melbera.app.birthdaysongwithname;

/**
 * One row of a song list: its title, the made file's path (des) and the song's two raw parts.
 */
public class model_lesson {

    String title, des;
    /**
     * The parts are raw resource ids; only des is a file path.
     */
    int song1, song2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getSong1() {
        return song1;
    }

    public void setSong1(int song1) {
        this.song1 = song1;
    }

    public int getSong2() {
        return song2;
    }

    public void setSong2(int song2) {
        this.song2 = song2;
    }
}
