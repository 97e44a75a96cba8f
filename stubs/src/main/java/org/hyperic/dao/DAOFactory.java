// Stand-in for the host: the base of the DAO factories.
package org.hyperic.dao;

public abstract class DAOFactory {
    private static final DAOFactory HOST_FACTORY = new HostDAOFactory();

    public static DAOFactory getDAOFactory() {
        return HOST_FACTORY;
    }

    /** The host's own factory. */
    private static class HostDAOFactory extends DAOFactory {
    }
}
