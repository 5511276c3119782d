package rentazo;

/**
 * Base class of the managers
 * 
 */
public abstract class ManagerBase {
    /* Returns this manager instance */
    public abstract ManagerBase getSelf();

}
