package de.evneza.mymoeckel.viewholder;

import android.util.SparseArray;

/**
 * Registry mapping view type numbers to factories.
 */
public class ViewHolderFactories {
    //Instance

    private static ViewHolderFactories instance;

    //Factories, keyed by view type

    private static final SparseArray<BaseViewHolder.Factory> factories =
            new SparseArray<>(9);

    static {
        // The keys are the view types adapters must return; append expects ascending keys to stay
        // cheap.
        factories.append(0, new TitleViewHolder.Factory());
        factories.append(1, new TextLinkViewHolder.Factory());
        factories.append(2, new LicenseViewHolder.Factory());
        factories.append(3, new LabelTextViewHolder.Factory());
        factories.append(4, new IconTextViewHolder.Factory());
        factories.append(5, new LineChartViewHolder.Factory());
        factories.append(6, new ContactLinksViewHolder.Factory());
        factories.append(7, new AppointmentViewHolder.Factory());
        factories.append(8, new NewsViewHolder.Factory());
    }

    //Constructor

    public ViewHolderFactories() {

    }

    /**
     * Provides access to the shared instance of this class.
     *
     * @return an instance of this class.
     */
    public static synchronized ViewHolderFactories getInstance() {
        // Synchronized so concurrent first calls create one instance.
        if (instance == null) {
            instance = new ViewHolderFactories();
        }
        return instance;
    }

    /**
     * Gets a factory to create specific view holder
     * @param type contains the view type
     * @return a Factory
     */
    public BaseViewHolder.Factory getFactory(int type) {
        // An unknown type returns null.
        return factories.get(type);
    }
}
