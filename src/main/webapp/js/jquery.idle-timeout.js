/*
 * Idle timeout, a jQuery plugin on top of the idle timer: $.idleTimeout(warning, resume, options).
 * After options.idleAfter seconds without activity on the document, onIdle runs and a countdown
 * of options.warningLength seconds starts (onCountdown(secondsLeft) every second); a click on the
 * resume element stops it (keepAlive, then onResume) and the idle timer starts again; when it
 * reaches 0, onTimeout runs. While the user is active, keepAlive runs every
 * options.pollingInterval seconds. The callbacks run with the warning element as this.
 */
(function ($) {
    $.idleTimeout = function (warning, resume, options) {
        var o = $.extend({
            idleAfter: 600,
            warningLength: 30,
            pollingInterval: 60,
            keepAlive: $.noop,
            onIdle: $.noop,
            onCountdown: $.noop,
            onResume: $.noop,
            onTimeout: $.noop
        }, options);
        var doc = $(document);
        var countdown = null;
        var activeSincePoll = false;

        function stopCountdown() {
            clearInterval(countdown);
            countdown = null;
        }

        doc.on('idle.idleTimer', function () {
            if (countdown) {
                return;
            }
            var left = o.warningLength;
            o.onIdle.call(warning);
            o.onCountdown.call(warning, left);
            countdown = setInterval(function () {
                left--;
                if (left > 0) {
                    o.onCountdown.call(warning, left);
                    return;
                }
                stopCountdown();
                doc.idleTimer('destroy');
                o.onTimeout.call(warning);
            }, 1000);
        });
        doc.on('mousemove keydown wheel mousedown touchstart', function () {
            activeSincePoll = true;
        });
        $(resume).on('click', function (e) {
            e.preventDefault();
            stopCountdown();
            o.keepAlive.call(warning);
            o.onResume.call(warning);
            doc.idleTimer(o.idleAfter * 1000);
        });
        setInterval(function () {
            if (activeSincePoll && !countdown) {
                activeSincePoll = false;
                o.keepAlive.call(warning);
            }
        }, o.pollingInterval * 1000);
        doc.idleTimer(o.idleAfter * 1000);
    };
})(jQuery);
