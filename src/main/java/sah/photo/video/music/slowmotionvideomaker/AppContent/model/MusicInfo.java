/*
 * Mutable holder for one audio track's path, name, album, album id, artist, creation time and
 * duration, filled and read through setter and getter pairs. There is no constructor with
 * arguments and no validation, so any field left unset reads back as null or zero.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.model;

public class MusicInfo {

    String audioPath;
    /**
     * Kept as text rather than a number, so ordering by it needs parsing first.
     */
    String createTime;
    String audioName;
    String album;
    long albumId;
    String artist;
    long duration;


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Accessor names join words in lower case (getAudiopath, getAlbumid) and do not match the
     * field spellings; callers must use these exact names.
     */
    public String getAudiopath() {
        return audioPath;
    }

    public void setAudiopath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getCreatetime() {
        return createTime;
    }

    public void setCreatetime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioname() {
        return audioName;
    }

    public void setAudioname(String audioName) {
        this.audioName = audioName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumid() {
        return albumId;
    }

    public void setAlbumid(long albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
