// Stand-in for org.cmc.music.metadata.MusicMetadataSet of MyID3; not the real library.
// What MyID3.read found in a file's tag.
package org.cmc.music.metadata;

public class MusicMetadataSet {

    private final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    public IMusicMetadata getSimplified() {
        return simplified;
    }
}
