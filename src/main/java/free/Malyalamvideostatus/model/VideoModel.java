/*
 * Holds one video's id, name and image URL as a serializable bean; every field starts as an empty
 * string, so a getter returns "" rather than null until a setter stores something else.
 */
package free.Malyalamvideostatus.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private String id = "";
    private String imgUrl = "";
    private String name = "";

    @Override
    public String toString() {
        // The text starts with ModelVideo and uses the key imgurl, not the field names, so
        // anything matching this output in logs must look for those spellings.
        return "ModelVideo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imgurl='" + imgUrl + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
