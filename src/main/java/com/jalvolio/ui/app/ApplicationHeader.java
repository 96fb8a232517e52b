package com.jalvolio.ui.app;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * The top of the application window: the corporate logo, the product name, the signed-in user
 * and the logo on the right, in one row (the welcome row).
 */
public class ApplicationHeader extends Column {

    private static final long serialVersionUID = 1L;

    private final Row _welcomeRow = new Row();

    public ApplicationHeader(List<Module> modules) {
        super();
        setStyleName("default");
        _welcomeRow.setInsets(new Insets(5));
        _welcomeRow.setCellSpacing(new Extent(10));
        _welcomeRow.setAlignment(new Alignment(leftJustifyMenu() ? Alignment.LEFT : Alignment.RIGHT, Alignment.CENTER));
        Component logo = getCorporateLogo();
        if (logo != null) {
            _welcomeRow.add(logo);
        }
        Component title = getBannerTitle(getProductName());
        if (title != null) {
            _welcomeRow.add(title);
        }
        Application app = Application.getInstance();
        ApplicationUser user = app == null ? null : app.getApplicationUser();
        if (user != null) {
            Component userLabel = getUserName(user);
            RowLayoutData layout = new RowLayoutData();
            layout.setInsets(new Insets(10, 0));
            userLabel.setLayoutData(layout);
            _welcomeRow.add(userLabel);
        }
        Component right = getRightHeaderLogo();
        if (right != null) {
            _welcomeRow.add(right);
        }
        add(_welcomeRow);
    }


    /** Height of the header in pixels. */
    public int getHeight() {
        return 50;
    }

    /** Whether the header (rather than the module tab row) holds the search field. */
    protected boolean showInsertSearchView() {
        return true;
    }

    /** Whether the header's row is aligned to the left (else to the right). */
    protected boolean leftJustifyMenu() {
        return true;
    }

    protected String getProductName() {
        return ComponentFactory.getInstance().getProductName();
    }

    protected Component getBannerTitle(String title) {
        BaseLabel label = new BaseLabel(title);
        label.setFont(BaseFont.LABEL_BIGGER);
        return label;
    }

    protected Component getCorporateLogo() {
        return new Icon(BaseImage.getImage(ResourcePath.IMAGE, "corporate-logo"));
    }

    protected Component getRightHeaderLogo() {
        return new Icon(BaseImage.getImage(ResourcePath.IMAGE, "header-logo"));
    }

    /**
     * The signed-in user's name; when the product registers drill-to actions for no particular
     * type (e.g. editing the preferences), a button that runs the first of them.
     */
    protected Component getUserName(ApplicationUser user) {
        List<Class<? extends DataAction>> actions = ComponentFactory.getInstance().getDrillToActions(null);
        if (actions.isEmpty()) {
            return new BaseLabel(user.getUsername());
        }
        final DataAction action;
        try {
            action = actions.get(0).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + actions.get(0), e);
        }
        Button button = new Button(user.getUsername());
        button.setToolTipText(action.getText() == null ? null : action.getText().getTranslatedText());
        button.setRolloverEnabled(true);
        button.setRolloverFont(new Font(null, Font.UNDERLINE, null));
        button.addActionListener(action);
        return button;
    }

    public Row getWelcomeRow() {
        return _welcomeRow;
    }
}
