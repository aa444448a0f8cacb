/*
 * A container element that also carries an info string and an integer lifetime. Through super(id)
 * it gets its id and a current entry stamp when created.
 */
package brilaRen.others.containers;

public class SimpleContainerCacheElement extends SimpleContainerElement {

    private int lifeTime;
    private String info;

    public SimpleContainerCacheElement(String id, String info, int lifeTime) {

        super(id);
        this.info = info;
        this.lifeTime = lifeTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }
}
