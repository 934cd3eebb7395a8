/*
 * Binds the contact footer row. Each of its four icons, looked up once in the constructor, gets a
 * click listener that HtmlUtils builds from the icon view and the link data of a SocialLinks
 * model. The helper argument is not used, and the factory inflates the footer layout.
 */
package de.evneza.mymoeckel.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.SocialLinks;

public class ContactLinksViewHolder extends BaseViewHolder{
    //Views

    private ImageView webIcon,facebookIcon,twitterIcon,instagramIcon;

    //Constructor

    private ContactLinksViewHolder(View itemView) {
        super(itemView);
        webIcon = itemView.findViewById(R.id.ic_contact_web);
        facebookIcon = itemView.findViewById(R.id.ic_contact_facebook);
        twitterIcon = itemView.findViewById(R.id.ic_contact_twitter);
        instagramIcon = itemView.findViewById(R.id.ic_contact_instagram);
    }

    //Implementation

    /**
     * Binds the viewholder with the model.
     *
     * @param data contains the links as SocialLinks
     */
    @Override
    public void bind(Object data, Object helper) {
        // The data must be a SocialLinks instance, or the cast fails.
        SocialLinks model = (SocialLinks) data;
        // Listeners are replaced on every bind, so a reused footer follows the links of the model
        // bound last.
        webIcon.setOnClickListener(HtmlUtils.browserListener(webIcon, model.getWebsiteUrl()));
        // The Facebook and Twitter listeners receive both a name and an id from the model, while
        // the Instagram listener below receives only a name.
        facebookIcon.setOnClickListener(HtmlUtils.facebookListener(facebookIcon,
                model.getFacebookPageName(),model.getFacebookPageId()));
        twitterIcon.setOnClickListener(HtmlUtils.twitterListener(twitterIcon,
                model.getTwitterName(),model.getTwitterId()));
        instagramIcon.setOnClickListener(HtmlUtils.instagramListener(instagramIcon,
                model.getInstagramName()));
    } //end method

    //View Factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.footer, parent, false);
            return new ContactLinksViewHolder(v);
        }
    }
}
