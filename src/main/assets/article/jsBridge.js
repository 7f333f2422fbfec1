/*
 * The page's side of the app bridge. JSBridge.call(name, params) sends "bytedance://name?params",
 * which the detail page's WebView client handles; the app's events come in through
 * JSBridge._handleMessageFromApp and go to the handlers given to JSBridge.on(event, handler).
 */
(function () {
    var handlers = {};

    window.JSBridge = {
        call: function (name, params) {
            var query = [];
            for (var key in params || {}) {
                if (params.hasOwnProperty(key)) {
                    query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
                }
            }
            // one frame a message, so messages sent in one turn are not lost
            var frame = document.createElement('iframe');
            frame.style.display = 'none';
            frame.src = 'bytedance://' + name + (query.length ? '?' + query.join('&') : '');
            document.documentElement.appendChild(frame);
            setTimeout(function () {
                frame.parentNode.removeChild(frame);
            }, 0);
        },
        on: function (event, handler) {
            (handlers[event] = handlers[event] || []).push(handler);
        },
        _handleMessageFromApp: function (message) {
            if (message && message.__msg_type === 'event') {
                (handlers[message.__event_id] || []).forEach(function (handler) {
                    handler(message.__params || {});
                });
            }
        }
    };
})();
