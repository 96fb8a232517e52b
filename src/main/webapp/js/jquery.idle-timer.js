/*
 * Idle timer, a jQuery plugin: $(element).idleTimer(milliseconds) fires "idle.idleTimer" on the
 * element when there was no mouse, key, wheel or touch event on it for that long, and
 * "active.idleTimer" at the next such event; $(element).idleTimer('destroy') stops it.
 */
(function ($) {
    var ACTIVITY = 'mousemove.idleTimer keydown.idleTimer wheel.idleTimer mousedown.idleTimer touchstart.idleTimer';

    $.fn.idleTimer = function (timeout) {
        return this.each(function () {
            var element = $(this);
            var state = element.data('idleTimer');
            if (state) {
                clearTimeout(state.timer);
                element.off(ACTIVITY);
                element.removeData('idleTimer');
            }
            if (timeout === 'destroy') {
                return;
            }
            state = { idle: false, timer: null };
            function idle() {
                state.idle = true;
                element.trigger('idle.idleTimer');
            }
            element.on(ACTIVITY, function () {
                clearTimeout(state.timer);
                if (state.idle) {
                    state.idle = false;
                    element.trigger('active.idleTimer');
                }
                state.timer = setTimeout(idle, timeout);
            });
            element.data('idleTimer', state);
            state.timer = setTimeout(idle, timeout);
        });
    };
})(jQuery);
