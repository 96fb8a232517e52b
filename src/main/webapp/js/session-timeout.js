/*
 * The inactivity countdown of the application windows. The page's initGateway() reads the
 * settings from /jaxrs/session-timeout-config and calls SESSION_TIMEOUT.config(settings, style)
 * and SESSION_TIMEOUT.display(). Settings: properties.timeout (seconds the session lasts without
 * use), properties.countdown (seconds the warning counts down before that), properties.heartbeat
 * (seconds between keep-alive calls while the user is active); messages.message_pre and
 * message_post (the warning's text before and after the seconds left), message_link (the link
 * that keeps the session), message_done (shown when it has ended); suiteAppUrls (the suite
 * applications' addresses, this one first). The warning is the #idletimeout element.
 */
var SESSION_TIMEOUT = (function ($) {
    var settings = null;
    var style = null;

    function contextRoot() {
        return '/' + window.location.pathname.split('/')[1];
    }

    function config(data, styleName) {
        settings = data;
        style = styleName;
    }

    function display() {
        var properties = settings.properties;
        var messages = settings.messages;
        var warning = $('#idletimeout');
        var seconds = $('<span class="idletimeout-countdown"></span>');
        var resume = $('<a href="#" class="idletimeout-resume"></a>').text(messages.message_link);
        warning.empty().addClass('idletimeout-' + style)
            .append(document.createTextNode(messages.message_pre), seconds,
                document.createTextNode(messages.message_post), resume);
        $.idleTimeout(warning, resume, {
            idleAfter: Math.max(properties.timeout - properties.countdown, 1),
            warningLength: properties.countdown,
            pollingInterval: Math.max(properties.heartbeat, 1),
            keepAlive: function () {
                $.ajax({ url: contextRoot() + '/jaxrs/session-timeout-config', cache: false });
            },
            onIdle: function () {
                warning.show();
            },
            onCountdown: function (secondsLeft) {
                seconds.text(secondsLeft);
            },
            onResume: function () {
                warning.hide();
            },
            onTimeout: function () {
                warning.empty().text(messages.message_done);
                window.location.href = contextRoot() + '/logout.jsp';
            }
        });
    }

    return { config: config, display: display };
})(jQuery);
