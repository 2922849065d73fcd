// Stand-in for the portal host page's in-page message bus (window.swtSagePortletObject), which the
// client's IPCEndPoint subscribes and publishes through. It hands each message to the subscribers of
// its namespace and topic, in the argument order the client's subscriber callback reads.
var kws_subscriptions = [];
var swtSagePortletObject = {
  subscribers: [],
  subscribe: function (nameSpace, topic, callback) {
    this.subscribers.push({ nameSpace: nameSpace, topic: topic, callback: callback });
    return this.subscribers.length - 1;
  },
  publish: function (nameSpace, topic, action, head, data) {
    this.subscribers.forEach(function (s) {
      if (s.nameSpace == nameSpace && s.topic == topic) {
        s.callback(null, action, null, head, data);
      }
    });
  }
};
