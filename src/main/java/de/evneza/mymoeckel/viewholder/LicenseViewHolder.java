/*
 * Shows one open source library as a card. bind fills name, owner and description from a
 * ContentItem, maps its license enum to a localized license name, and sets up two taps. Tapping
 * the card opens the library's link through HtmlUtils. Tapping the license name starts the license
 * detail screen with name, owner, year, link and license type as extras. The helper argument must
 * be the Activity that starts that screen.
 */
package de.evneza.mymoeckel.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.evneza.mymoeckel.LicenseDetailsActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.ContentItem;

class LicenseViewHolder extends BaseViewHolder {
    //Views

    private TextView nameView;
    private TextView ownerView;
    private TextView descriptionView;
    private TextView licenseView;
    private View container;

    //Constructor

    private LicenseViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout_library);
        nameView = itemView.findViewById(R.id.tv_library_name);
        ownerView = itemView.findViewById(R.id.tv_library_owner);
        descriptionView = itemView.findViewById(R.id.tv_library_description);
        licenseView = itemView.findViewById(R.id.tv_library_license);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data    contains the library as ContentItem
     * @param context Activity object for the intent to start the detail view.
     */
    @Override
    public void bind(Object data, Object context) {
        ContentItem model = (ContentItem) data;
        // The cast runs at bind time, so a helper that is not an Activity fails here before any
        // view is filled.
        Activity activity = (Activity) context;
        nameView.setText(model.getTitle());
        ownerView.setText(model.getOwner());
        descriptionView.setText(model.getDescription());
        // Each of the four license values picks its own string resource. The name is read through
        // the view's resources, so it follows the current locale.
        switch (model.getLicense()) {
            case MIT: {
                licenseView.setText(licenseView.getResources().getString(R.string.license_mit_name));
                break;
            }
            case APACHE_2_0: {
                licenseView.setText(licenseView.getResources().getString(R.string.license_apache_2_0_name));
                break;
            }
            case SIL_OFL_1_1: {
                licenseView.setText(licenseView.getResources().getString(R.string.license_sil_ofl_1_1_name));
                break;
            }
            case GLIDE: {
                licenseView.setText(licenseView.getResources().getString(R.string.license_glide_name));
                break;
            }

        }
        // The link is read from the model at tap time, and the listener is replaced on every bind,
        // so a reused card opens the library it was last bound to.
        container.setOnClickListener(v -> HtmlUtils.openUrl(container.getContext(), model.getLink()));
        // The license view has its own click listener and so takes the tap itself. A tap on the
        // license name starts the detail screen and does not also open the library link set on the
        // container.
        licenseView.setOnClickListener(v -> {
            Intent intent = new Intent(nameView.getContext(), LicenseDetailsActivity.class);
            intent.putExtra(LicenseDetailsActivity.EXTRA_LIBRARY_NAME, model.getTitle());
            intent.putExtra(LicenseDetailsActivity.EXTRA_OWNER, model.getOwner());
            intent.putExtra(LicenseDetailsActivity.EXTRA_YEAR, model.getYear());
            intent.putExtra(LicenseDetailsActivity.EXTRA_URL, model.getLink());
            // The license type is put as the enum value itself, which goes through the
            // Serializable overload of putExtra.
            intent.putExtra(LicenseDetailsActivity.EXTRA_LICENSE_TYPE, model.getLicense());
            activity.startActivity(intent);
        });
    }

    //ViewFactory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.template_cardview_license, parent, false);
            return new LicenseViewHolder(v);
        }
    }
}
