// Stand-in for org.cmc.music.metadata.IMusicMetadata of MyID3; not the real library.
package org.cmc.music.metadata;

public interface IMusicMetadata {

    String getArtist();

    String getAlbum();

    String getSongTitle();
}
